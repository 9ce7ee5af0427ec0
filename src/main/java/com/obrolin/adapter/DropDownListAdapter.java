/*
 * Builds the rows of a drop-down menu from MenusBean items and measures the size the popup needs.
 * getView creates or reuses a plain TextView for each row. getListViewWidth and getListViewHeight
 * work from the same per-item text size and the fixed 44dp row height, so the measured size
 * matches the drawn rows.
 */
package com.obrolin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrolin.bean.MenusBean;
import com.obrolin.util.DensityUtils;

import java.util.List;

/**
 * 下拉框选项：每项显示 text，可设置 textColor、textSize
 */
public class DropDownListAdapter extends BaseAdapter {
    /**
     * Row height in dp, used both for each new row's layout params and for getListViewHeight.
     */
    private static final int ITEM_HEIGHT_DP = 44;
    private static final int ITEM_PADDING_DP = 16;
    private static final int DEFAULT_TEXT_SIZE = 16;
    private Context mContext;
    private List<MenusBean> mList;

    public DropDownListAdapter(Context context, List<MenusBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list never asks getView for one.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView tv;
        if (view instanceof TextView) {
            tv = (TextView) view;
        } else {
            // 只给新建的行设置 LayoutParams，复用的行保留 ListView 写进去的（否则复用的第一行不会被加进窗口）
            tv = new TextView(mContext);
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, ITEM_HEIGHT_DP)));
        }
        MenusBean bean = mList.get(i);
        // Every property is set again on each call because a recycled row still holds the previous
        // item's text and color.
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setText(bean.text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize(bean));
        // Black is set first so a missing or unparsable textColor falls back to black instead of
        // keeping a recycled row's color.
        tv.setTextColor(Color.BLACK);
        try {
            // The stored color has no leading '#', so "FF0000" becomes "#FF0000" before parsing.
            if (bean.textColor != null)
                tv.setTextColor(Color.parseColor("#" + bean.textColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tv;
    }

    /**
     * 列表宽度(px)：最长文字的宽度加两边留白
     */
    public int getListViewWidth() {
        float max = 0;
        Paint paint = new Paint();
        for (int i = 0; i < getCount(); i++) {
            MenusBean bean = mList.get(i);
            // The paint size is the item's sp size converted to px, the same size the row draws
            // with, so the measured width matches the drawn text.
            paint.setTextSize(DensityUtils.sp2px(mContext, getTextSize(bean)));
            if (bean.text != null)
                max = Math.max(max, paint.measureText(bean.text));
        }
        // Example: widest text 150px at density 2 gives 150 + 2 * 32 = 214px.
        return (int) max + 2 * DensityUtils.dp2px(mContext, ITEM_PADDING_DP);
    }

    /**
     * 列表高度(px)
     */
    public int getListViewHeight() {
        return getCount() * DensityUtils.dp2px(mContext, ITEM_HEIGHT_DP);
    }

    /**
     * Parses the item's textSize string as sp; null, empty or non-numeric values fall back to 16.
     */
    private int getTextSize(MenusBean bean) {
        try {
            return Integer.parseInt(bean.textSize);
        } catch (Exception e) {
            return DEFAULT_TEXT_SIZE;
        }
    }
}
