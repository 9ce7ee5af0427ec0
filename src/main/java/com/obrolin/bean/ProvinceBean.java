package com.obrolin.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;

public class ProvinceBean implements IPickerViewData {

    /**
     * name : 省份名字
     */

    public String name;
    public String code;
    public String level;
    public ArrayList<CityBean> children;

    @Override
    public String getPickerViewText() {
        return this.name;
    }
}
