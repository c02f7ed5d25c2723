package com.melraro.base.ui.adapter;

import android.content.Context;

/**
 * The detail rows of a course record in the old (v1) case detail. BingchenListAdapter builds
 * those rows itself and only creates this.
 */
public class BingchenDetailAdapter {
    private Context context;

    public BingchenDetailAdapter(Context context) {
        this.context = context;
    }
}
