/*
 * Binds a list of stored cases to rows showing each case's name and its creation time, formatted
 * by UtilsDate as YMDHMS. setDate swaps the list and redraws, and getView reuses a recycled row,
 * refilling only its two texts.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.utils.UtilsDate;
import com.melraro.greenrobot.dao.DaoCase;

import java.util.List;

/**
 * Case rows (title and creation time) of the stored cases.
 */
public class AdapterCase extends BaseAdapter {
    private Context context;
    private List<DaoCase> daoCases;
    private UtilsDate utilsDate;

    public AdapterCase(Context context, List<DaoCase> daoCases) {
        this.context = context;
        this.daoCases = daoCases;
        // One formatter serves all rows instead of being built on each getView call.
        utilsDate = new UtilsDate(context);
    }

    public void setDate(List<DaoCase> daoCases) {
        this.daoCases = daoCases;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return daoCases.size();
    }

    @Override
    public Object getItem(int position) {
        return daoCases.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions, so they change when setDate supplies a list in another order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds both text views, so only a new row needs inflating.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.case_list_item, null);
        }
        DaoCase daoCase = daoCases.get(position);
        ((TextView) convertView.findViewById(R.id.case_title)).setText(daoCase.getCaseName());
        ((TextView) convertView.findViewById(R.id.case_time)).setText(
                utilsDate.parseDateToString(daoCase.getCreated_time(), UtilsDate.YMDHMS));
        return convertView;
    }
}
