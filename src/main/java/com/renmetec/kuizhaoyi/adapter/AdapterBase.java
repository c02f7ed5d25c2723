/*
 * Supplies each item's position as its id, and a getView that hands back convertView, which is
 * null when there is no recycled row, so subclasses override getView.
 */
package com.renmetec.kuizhaoyi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 列表适配器的基类：行号即编号，行视图原样交回
 */
public abstract class AdapterBase extends BaseAdapter {

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
