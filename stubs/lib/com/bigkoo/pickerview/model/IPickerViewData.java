// Stand-in for com.bigkoo.pickerview (Android-PickerView), which no registry serves: only the members this app calls.
package com.bigkoo.pickerview.model;

/**
 * 滚轮上显示的文字
 */
public interface IPickerViewData {
    String getPickerViewText();
}
