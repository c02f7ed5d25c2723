package com.melraro.base.ui.adapter;

import android.content.Context;

import com.melraro.base.adapter.AdapterCaseImage;

import java.util.ArrayList;

/**
 * The picture grid of a course record in the old (v1) case detail; its owner handles the taps.
 */
public class ImgGridAdapter extends AdapterCaseImage {
    private ArrayList<String> data;

    public ImgGridAdapter(Context context, ArrayList<String> data) {
        super(context, data, null, false, false);
        this.data = data;
    }

    public ArrayList<String> getData() {
        return data;
    }
}
