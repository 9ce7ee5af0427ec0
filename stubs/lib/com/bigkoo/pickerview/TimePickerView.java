// Stand-in for com.bigkoo.pickerview (Android-PickerView), which no registry serves: only the members this app calls.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器：年 月 日 时 分 秒 滚轮（setType 决定显示哪几个），只能选 setRangDate 范围内的时间
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Builder builder;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private Calendar date = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    /** month 从 0 开始 */
    public void setDefaultDate(int year, int month, int day) {
        date.set(year, month, day);
    }

    public void setDate(Calendar date) {
        this.date = (Calendar) date.clone();
    }

    public void show() {
        Context context = builder.context;
        PickerFrame frame = builder.frame;
        LinearLayout row = frame.row(context);
        NumberPicker.OnValueChangeListener changed = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readWheels();
                refresh();
            }
        };
        for (int i = 0; i < FIELDS.length; i++) {
            if (builder.type[i]) {
                wheels[i] = frame.wheel(row, builder.labels[i]);
                wheels[i].setOnValueChangedListener(changed);
            }
        }
        clamp();
        refresh();
        frame.show(context, row, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.listener.onTimeSelect(date.getTime(), v);
            }
        });
    }

    /** 滚轮的值 -> date（日数超过当月天数时取当月最后一天） */
    private void readWheels() {
        int[] v = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            v[i] = wheels[i] == null ? date.get(FIELDS[i]) : wheels[i].getValue() - offset(i);
        }
        date.set(v[0], v[1], 1, v[3], v[4], v[5]);
        date.set(Calendar.DAY_OF_MONTH, Math.min(v[2], date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        clamp();
    }

    private void clamp() {
        if (date.before(builder.start)) {
            date = (Calendar) builder.start.clone();
        } else if (date.after(builder.end)) {
            date = (Calendar) builder.end.clone();
        }
    }

    /** 按 date 和范围重设每个滚轮的上下限和当前值 */
    private void refresh() {
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int f = FIELDS[i];
            int min = date.getActualMinimum(f), max = date.getActualMaximum(f);
            if (atStart) {
                min = Math.max(min, builder.start.get(f));
            }
            if (atEnd) {
                max = Math.min(max, builder.end.get(f));
            }
            if (wheels[i] != null) {
                wheels[i].setMinValue(min + offset(i));
                wheels[i].setMaxValue(max + offset(i));
                wheels[i].setValue(date.get(f) + offset(i));
            }
            atStart &= date.get(f) == builder.start.get(f);
            atEnd &= date.get(f) == builder.end.get(f);
        }
    }

    /** 月份显示 1-12 */
    private static int offset(int i) {
        return FIELDS[i] == Calendar.MONTH ? 1 : 0;
    }

    public static class Builder extends PickerFrame.Builder<Builder> {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"", "", "", "", "", ""};
        private Calendar start, end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
            start = Calendar.getInstance();
            start.set(1900, 0, 1, 0, 0, 0);
            end = Calendar.getInstance();
            end.set(2100, 11, 31, 23, 59, 59);
        }

        /** 年 月 日 时 分 秒 是否显示 */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** NumberPicker 没有公开的分割线颜色设置，这里不起作用 */
        public Builder setDividerColor(int color) {
            // The library's builder uses this colour for the divider lines of its wheels; this
            // stub drops the argument.
            return this;
        }

        public Builder setContentSize(int size) {
            frame.contentSize = size;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
