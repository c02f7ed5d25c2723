package com.melraro.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraro.base.R;

import java.util.HashMap;
import java.util.List;

/**
 * Each map must hold "title", and for types 1 and 2 also "code". A missing key throws
 * NullPointerException on toString.
 */
public class AdapterSimple extends BaseAdapter {

    private List<HashMap<String, Object>> data;

    private Context context;

    private String positionSele;

    private int type = 1;


    public AdapterSimple(Context context, List<HashMap<String, Object>> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;
    }

    /**
     * Neither this nor setSele calls notifyDataSetChanged, so the caller must refresh the list.
     */
    public void setData(List<HashMap<String, Object>> data, int type) {
        this.data = data;
        this.type = type;
    }

    public void setSele(String positionSele) {
        this.positionSele = positionSele;
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int pos) {
        return data.get(pos);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    private class ViewHolder {
        private TextView adapter_simple_item_name;
        private ImageView adapter_simple_item_ico;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_simple, null);
            viewHolder.adapter_simple_item_name = (TextView) convertView
                    .findViewById(R.id.adapter_simple_item_name);
            viewHolder.adapter_simple_item_ico = (ImageView) convertView
                    .findViewById(R.id.adapter_simple_item_ico);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.adapter_simple_item_name.setText(
                data.get(position).get("title").toString());

        // Type 1 marks the selected row with a grey background and always hides the icon. Type 2
        // marks it by showing the icon. Any other type leaves what the recycled view last had.
        if (type == 1) {
            viewHolder.adapter_simple_item_ico.setVisibility(View.GONE);

            // Codes are compared as strings. A null or empty selection marks no row.
            if (!TextUtils.isEmpty(positionSele) && positionSele.equals(data.get(position).get("code").toString())) {
                viewHolder.adapter_simple_item_name.setBackgroundColor(Color.parseColor("#8a8a8a"));
            } else {
                viewHolder.adapter_simple_item_name.setBackground(context.getResources().getDrawable(R.color.selector_setting_bg));
            }

        } else if (type == 2) {

            viewHolder.adapter_simple_item_name.setBackground(context.getResources().getDrawable(R.color.selector_setting_bg));

            if (!TextUtils.isEmpty(positionSele) && positionSele.equals(data.get(position).get("code").toString())) {
                viewHolder.adapter_simple_item_ico.setVisibility(View.VISIBLE);
            } else {
                viewHolder.adapter_simple_item_ico.setVisibility(View.GONE);
            }
        }


        return convertView;
    }

}
