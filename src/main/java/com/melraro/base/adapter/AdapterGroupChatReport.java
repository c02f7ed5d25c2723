/*
 * Lists report reasons taken from string resource IDs and tracks a single checked reason. A map
 * from position to a checked flag starts with every entry false. setChange makes one position true
 * and all others false. getView reads the map to draw a checkbox on or off, and gives the first
 * row a top-style background.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melraro.base.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 举报原因AdapterGroupChatReport
 */
public class AdapterGroupChatReport extends BaseAdapter {
    private Context context;
    /**
     * Keys run from 0 to length minus 1. Each key is filled in the constructor, so map.get never
     * returns null inside that range.
     */
    private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
    private int[] groupReportStrings;

    /**
     * 构造方法
     *
     * @param context
     * @param groupReportStrings
     */
    public AdapterGroupChatReport(Context context, int[] groupReportStrings) {
        this.context = context;
        this.groupReportStrings = groupReportStrings;
        for (int i = 0; i < groupReportStrings.length; i++) {
            map.put(i, false);
        }
    }

    /**
     * Sets a single selection: only the given key becomes true. A key outside the range clears
     * every row. The adapter does not call notifyDataSetChanged, so the caller must refresh the
     * list to see the change.
     */
    public void setChange(int key) {
        for (int i = 0; i < groupReportStrings.length; i++) {
            if (i == key) {
                map.put(i, true);
            } else {
                map.put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        return groupReportStrings.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the string resource ID boxed as an Integer, not the text.
        return groupReportStrings[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.adapter_group_chat_report, null);
            viewHolder.adapter_group_report_ll = (LinearLayout) view
                    .findViewById(R.id.adapter_group_report_ll);
            viewHolder.adapter_group_report_iv_change = (ImageView) view
                    .findViewById(R.id.adapter_group_report_iv_change);
            viewHolder.adapter_group_report_tv_name = (TextView) view
                    .findViewById(R.id.adapter_group_report_tv_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Row 0 gets the top background and every other row the middle one.
        if (position == 0) {
            viewHolder.adapter_group_report_ll
                    .setBackgroundResource(R.drawable.selector_menu_top_bg);
        } else {
            viewHolder.adapter_group_report_ll
                    .setBackgroundResource(R.drawable.selector_menu_middle_bg);
        }
        // Unboxes the flag. This works for every position because the constructor filled one entry
        // per string.
        if (map.get(position)) {
            viewHolder.adapter_group_report_iv_change
                    .setImageResource(R.drawable.group_chat_checkbox_on);
        } else {
            viewHolder.adapter_group_report_iv_change
                    .setImageResource(R.drawable.group_chat_checkbox_off);
        }

        // Resolves the resource ID to text each time the row is bound.
        viewHolder.adapter_group_report_tv_name.setText(context
                .getString(groupReportStrings[position]));

        return view;
    }

    private class ViewHolder {
        private LinearLayout adapter_group_report_ll;
        private ImageView adapter_group_report_iv_change;
        private TextView adapter_group_report_tv_name;
    }
}
