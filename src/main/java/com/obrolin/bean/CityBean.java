/*
 * Holds one city entry for a picker: its name, code and level, plus a list of district entries
 * under it. The picker shows the city name as the item's label.
 */
package com.obrolin.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;

public class CityBean implements IPickerViewData {

    /**
     * name : 城市名字
     */

    public String name;
    public String code;
    public String level;

    public ArrayList<DistrictBean> children;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public ArrayList<DistrictBean> getChildren() {
        return children;
    }

    @Override
    public String getPickerViewText() {
        return this.name;
    }
}
