/*
 * One province node for a picker: name, code, level and a list of CityBean children for the next
 * level.
 */
package com.obrolin.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;

public class JsonBean implements IPickerViewData {

    /**
     * name : 省份名字
     */

    public String name;
    public String code;
    public String level;
    public ArrayList<CityBean> children;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public ArrayList<CityBean> getChildren() {
        return children;
    }

    @Override
    public String getPickerViewText() {
        return this.name;
    }
}
