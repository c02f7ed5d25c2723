/*
 * Binds records waiting to be processed into two-text rows. The first line shows the record's getA
 * value and the second shows getB rendered as HTML. The inflater is created once in the
 * constructor. Rows are reused through a ViewHolder stored in the view's tag.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.model.ImageDisposeRecord;

import java.util.List;

/**
 * 待处理数据
 */
public class AdapterImageDisposeToBeProcessed extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so callers must call notifyDataSetChanged after changing this list.
	 */
	private List<ImageDisposeRecord> imageDisposeRecords;
	private LayoutInflater layoutInflater;

	public AdapterImageDisposeToBeProcessed(Context context,
			List<ImageDisposeRecord> list) {
		this.context = context;
		this.imageDisposeRecords = list;
		// Created once here, not on every getView call.
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return imageDisposeRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return imageDisposeRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The inflate call passes a null parent, so the row layout's own layout parameters are
			// not applied against the list.
			convertView = layoutInflater.inflate(
					R.layout.adapter_image_dispose_to_be_processed, null);
			viewHolder.adapter_image_dispose_tbp_tv_name = (TextView) convertView
					.findViewById(R.id.adapter_image_dispose_tbp_tv_name);
			viewHolder.adapter_image_dispose_tbp_tv_type = (TextView) convertView
					.findViewById(R.id.adapter_image_dispose_tbp_tv_type);

			convertView.setTag(viewHolder);
		} else {
			// Reused rows keep their old text until the two setText calls below replace it. Both
			// fields are therefore set on every bind.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.adapter_image_dispose_tbp_tv_name
				.setText(imageDisposeRecords.get(position).getA());

		// getB is parsed as HTML, so its tags render as styling instead of appearing as text. A
		// null or empty value clears the view.
		String str = imageDisposeRecords.get(position).getB();
		if (!TextUtils.isEmpty(str)) {
			viewHolder.adapter_image_dispose_tbp_tv_type.setText(Html
					.fromHtml(str));
		} else {
			viewHolder.adapter_image_dispose_tbp_tv_type.setText("");
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView adapter_image_dispose_tbp_tv_name;
		private TextView adapter_image_dispose_tbp_tv_type;

	}
}
