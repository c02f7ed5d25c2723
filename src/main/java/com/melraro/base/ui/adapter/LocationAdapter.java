/*
 * Builds one text row per LocationM, showing its title.
 */
package com.melraro.base.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.model.LocationM;

/**
 * Rows of place (or hospital) names for the old (v1) hospital picker.
 */
public class LocationAdapter extends BaAdapter<LocationM> {

    public LocationAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one and inflates a new one only otherwise.
        if (convertView == null) {
            // Inflated without a parent, so the layout's own root size attributes are not applied.
            convertView = mInflater.inflate(R.layout.union_textview_item, null);
        }
        ((TextView) convertView.findViewById(R.id.textview)).setText(dataList.get(position).title);
        return convertView;
    }
}
