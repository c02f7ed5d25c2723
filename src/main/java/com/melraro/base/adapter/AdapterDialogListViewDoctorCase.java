/*
 * Builds each menu row in code as a single TextView, without a layout file, with its item's
 * drawable on the left. A new view gets a 12 dp padding once. A recycled view keeps that padding
 * and only takes the new text and icon.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melraro.base.model.DoctorCaseTitleRightListViewItem;

import java.util.List;

/**
 * Rows of the title-bar menu (UtilsDialog.showDialogListTitle): each shows its item's icon
 * followed by its text.
 */
public class AdapterDialogListViewDoctorCase extends BaseAdapter {

	private Context context;
	private List<DoctorCaseTitleRightListViewItem> list;

	public AdapterDialogListViewDoctorCase(Context context,
			List<DoctorCaseTitleRightListViewItem> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(List<DoctorCaseTitleRightListViewItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			// Converts 12 dp to pixels: a density of 2.0 gives 24 px and 1.5 gives 18 px, and the
			// cast drops any fraction.
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			textView.setPadding(padding, padding, padding, padding);
			textView.setCompoundDrawablePadding(padding);
		}
		DoctorCaseTitleRightListViewItem item = list.get(position);
		textView.setText(item.getString());
		// Zeros leave top, right and bottom empty, and the left icon replaces the one a recycled
		// row held.
		textView.setCompoundDrawablesWithIntrinsicBounds(item.getDrawableId(), 0, 0, 0);
		return textView;
	}
}
