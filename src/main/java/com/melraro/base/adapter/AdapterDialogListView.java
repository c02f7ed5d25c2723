/*
 * Adapts a list of string maps to checkable single-line rows, reading the label from key "A" and
 * the check state from key "C". setData replaces the maps and redraws.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;
import java.util.Map;

/**
 * Rows of a pick list in a dialog (FragmentBook's offices): each shows its map's "A", with a
 * check mark when its "C" is "1".
 */
public class AdapterDialogListView extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> list;

	public AdapterDialogListView(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(List<Map<String, String>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the dialog can be shown before its data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The platform layout's root is the CheckedTextView itself, so a recycled row is reused
		// directly.
		CheckedTextView textView = (CheckedTextView) convertView;
		if (textView == null) {
			textView = (CheckedTextView) LayoutInflater.from(context)
					.inflate(android.R.layout.simple_list_item_checked, parent, false);
		}
		textView.setText(list.get(position).get("A"));
		// Comparing from the literal keeps a missing "C" from throwing; null, "0" or any other
		// value leaves the row unchecked.
		textView.setChecked("1".equals(list.get(position).get("C")));
		return textView;
	}
}
