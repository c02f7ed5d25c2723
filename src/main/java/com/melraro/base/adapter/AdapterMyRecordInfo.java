/*
 * Lists image-processing records as title and content text rows. A ViewHolder is cached in each
 * row's tag, so recycled views skip the findViewById lookups.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.model.ImageDisposeRecord;

import java.util.List;

public class AdapterMyRecordInfo extends BaseAdapter {

    private Context context;

    private List<ImageDisposeRecord> imageDisposeRecords;

    public AdapterMyRecordInfo(Context context, List<ImageDisposeRecord> imageDisposeRecords) {
        this.context = context;
        this.imageDisposeRecords = imageDisposeRecords;
    }

    /**
     * Swaps the backing list and redraws at once; getCount and getView read only this reference.
     */
    public void setData(List<ImageDisposeRecord> imageDisposeRecords) {
        this.imageDisposeRecords = imageDisposeRecords;

        notifyDataSetChanged();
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
        // Position doubles as the id, so an id names a slot, not a record, and changes meaning
        // after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_record_info, null);

            viewHolder.adapter_my_record_info_tv_title = (TextView) convertView.findViewById(R.id.adapter_my_record_info_tv_title);
            viewHolder.adapter_my_record_info_tv_content = (TextView) convertView.findViewById(R.id.adapter_my_record_info_tv_content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The title always comes from getA(); only the content has a fallback.
        viewHolder.adapter_my_record_info_tv_title.setText(imageDisposeRecords.get(position).getA());
        final String b = imageDisposeRecords.get(position).getB();
        // TextUtils.isEmpty is true for both null and "", so either case shows the fixed ndr-off
        // string resource instead of a blank line.
        if (TextUtils.isEmpty(b)) {
            viewHolder.adapter_my_record_info_tv_content.setText(R.string.image_dispose_first_impression_ndr_off);
        } else {
            viewHolder.adapter_my_record_info_tv_content.setText(imageDisposeRecords.get(position).getB());
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView adapter_my_record_info_tv_title;

        private TextView adapter_my_record_info_tv_content;
    }
}
