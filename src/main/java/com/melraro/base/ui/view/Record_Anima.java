package com.melraro.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The recording indicator view of MediaRecordUtil (which keeps the field but never sets it).
 */
public class Record_Anima extends ImageView {

    public Record_Anima(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
