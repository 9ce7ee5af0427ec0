package com.obrolin.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * One picker option that pairs its display text with a value. The picker shows text, and value is
 * kept for the caller.
 */
public class PickerSelectBean implements IPickerViewData {
    public String text ;
    public String value ;
    @Override
    public String getPickerViewText() {
        return this.text;
    }
}
