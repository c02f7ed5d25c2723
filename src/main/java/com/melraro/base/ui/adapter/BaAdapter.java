/*
 * Base for list adapters that hold their rows in dataList; subclasses supply getView.
 */
package com.melraro.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over dataList; subclasses make the rows.
 */
public abstract class BaAdapter<T> extends BaseAdapter {

    protected ArrayList<T> dataList;
    protected LayoutInflater mInflater;

    public BaAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the list; callers must call notifyDataSetChanged for the list view to redraw.
     */
    public void setData(ArrayList<T> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // Before setData the list is null and reads as empty.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }
}
