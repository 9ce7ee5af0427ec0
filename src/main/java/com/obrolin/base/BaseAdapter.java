/*
 * Generic list adapter base that holds a context and a list; subclasses supply getView and use
 * getPositionItem for typed access.
 */
package com.obrolin.base;

import android.content.Context;

import java.util.List;

/**
 * Name: BaseAdapter
 * Description:列表适配器基类，getView 由子类实现
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected List<T> mList;

    public BaseAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    public T getPositionItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        // The list must not be null, because the count is read without a check.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are inserted or removed.
        return position;
    }
}
