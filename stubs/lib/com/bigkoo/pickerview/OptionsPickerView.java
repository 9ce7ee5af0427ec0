// Stand-in for com.bigkoo.pickerview (Android-PickerView), which no registry serves: only the members this app calls.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * 条件选择器：一到三级联动滚轮（二级跟随一级，三级跟随一、二级）
 */
public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder builder;
    private List<?> items1;
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;
    private NumberPicker wheel1, wheel2, wheel3;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<?> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        this.items1 = options1Items;
        this.items2 = options2Items;
        this.items3 = options3Items;
    }

    /**
     * The wheels here are platform NumberPicker views laid out by PickerFrame, not the library's
     * own WheelView, and a second or third wheel is shown only when its list passed to setPicker
     * is not null.
     */
    public void show() {
        Context context = builder.context;
        PickerFrame frame = builder.frame;
        LinearLayout row = frame.row(context);
        wheel1 = frame.wheel(row, null);
        wheel2 = items2 == null ? null : frame.wheel(row, null);
        wheel3 = items3 == null ? null : frame.wheel(row, null);

        fill(wheel1, items1, builder.option1, 0);
        fillLinked(builder.option2, builder.option3);

        NumberPicker.OnValueChangeListener linked = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // 上一级变了，下一级从第一项开始
                fillLinked(picker == wheel1 ? 0 : wheel2.getValue(), 0);
            }
        };
        wheel1.setOnValueChangedListener(linked);
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener(linked);
        }

        frame.show(context, row, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.listener.onOptionsSelect(wheel1.getValue(),
                        wheel2 == null ? 0 : wheel2.getValue(),
                        wheel3 == null ? 0 : wheel3.getValue(), v);
            }
        });
    }

    /** 按一级（和二级）当前选中项重填二、三级 */
    private void fillLinked(int option2, int option3) {
        int i1 = wheel1.getValue();
        if (wheel2 != null) {
            fill(wheel2, i1 < items2.size() ? items2.get(i1) : null, option2, 1);
        }
        if (wheel3 != null) {
            int i2 = wheel2 == null ? 0 : wheel2.getValue();
            List<? extends List<?>> level3 = i1 < items3.size() ? items3.get(i1) : null;
            fill(wheel3, level3 != null && i2 < level3.size() ? level3.get(i2) : null, option3, 2);
        }
    }

    private void fill(NumberPicker picker, List<?> items, int selected, int level) {
        int count = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(count, 1)];
        labels[0] = "";
        for (int i = 0; i < count; i++) {
            Object item = items.get(i);
            labels[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setWrapSelectorWheel(builder.cyclic[level]);
        picker.setValue(selected);
    }

    public static class Builder extends PickerFrame.Builder<Builder> {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int option1, option2, option3;
        private boolean[] cyclic = {false, false, false};

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSelectOptions(int option1) {
            this.option1 = option1;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2, int option3) {
            this.option1 = option1;
            this.option2 = option2;
            this.option3 = option3;
            return this;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            this.cyclic = new boolean[]{cyclic1, cyclic2, cyclic3};
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
