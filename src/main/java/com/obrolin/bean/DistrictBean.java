/*
 * Holds one district entry under a city, with its name, code and level. The picker shows the name
 * as the label.
 */
package com.obrolin.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

public class DistrictBean implements IPickerViewData {

    /**
     * name : 县城样式名字
     */

    public String name;
    public String code;
    public String level;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String getPickerViewText() {
        return this.name;
    }
}
