/*
 * Sets view backgrounds and TextView compound drawables, picking the newer API when the running
 * Android version provides it and the older equivalent otherwise.
 */
package com.melraro.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

public class UtilsCompatible {
    private Context context;

    public UtilsCompatible(Context context) {
        this.context = context;
    }


    @SuppressWarnings("deprecation")
    public void setBg(View view,int drawableId){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(context.getResources().getDrawable(drawableId));
        } else {
            view.setBackgroundResource(drawableId);
        }
    }

    @SuppressLint("NewApi")
    public  void setCompoundDrawables(TextView textView,
                                     Drawable left,Drawable top,Drawable right,Drawable bottom ){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The relative variant treats left and right as start and end, so they swap under
            // right-to-left layout; both variants need the drawables to have bounds set already.
            textView.setCompoundDrawablesRelative(left,top,right,bottom);
        } else {
            textView.setCompoundDrawables(left,top,right,bottom);
        }
    }
}
