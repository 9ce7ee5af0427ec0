/*
 * Shows two levels of strings in an ExpandableListView. mGroup holds the group titles, and mChild
 * holds, at the same index, that group's child titles. Both levels render as bare TextViews built
 * by getTextView, differing only in text size and left indent. Group rows also get an arrow that
 * reflects their expanded state.
 */
package com.obrolin.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 侧滑界面的工作列表：分组为工作分组，子项为工作名称
 */
public class MyExpandableAdapter extends BaseExpandableListAdapter {

    private List<String> mGroup;
    /**
     * Must hold one inner list per group, in group order; getChildrenCount for a group without one
     * throws IndexOutOfBoundsException.
     */
    private List<List<String>> mChild;
    private Context mContext;

    public MyExpandableAdapter(List<String> group, List<List<String>> child, Context context) {
        mGroup = group;
        mChild = child;
        mContext = context;
    }

    @Override
    public int getGroupCount() {
        return mGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChild.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChild.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups because they are positions within a group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False because ids are positions and are not tied to the items.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView tv = getTextView(convertView, 16, 16);
        // The arrow is rebuilt each time the view is drawn, so it follows expand and collapse.
        tv.setText((isExpanded ? "▼ " : "▶ ") + mGroup.get(groupPosition));
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView tv = getTextView(convertView, 14, 40);
        tv.setText(mChild.get(groupPosition).get(childPosition));
        return tv;
    }

    // 子项需要可选，ExpandableListView 才会回调 OnChildClickListener
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private TextView getTextView(View convertView, int textSize, int paddingLeftDp) {
        // A recycled view keeps the text size and padding it was created with; only the callers'
        // setText changes it.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        float density = mContext.getResources().getDisplayMetrics().density;
        TextView tv = new TextView(mContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tv.setTextColor(Color.BLACK);
        // Example at density 2: children get 80px of left padding, groups 32px, and both get 24px
        // top and bottom.
        tv.setPadding((int) (paddingLeftDp * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
        return tv;
    }
}
