/*
 * Wraps two view calls whose API changed across Android releases, choosing the newer call when the
 * running SDK level allows it and falling back to the older one otherwise.
 */
package com.renmetec.kuizhaoyi.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

public class UtilsCompatible {
	@SuppressLint("NewApi")
	public static void setBackgroundDrawable(Context context, View v, int drawableId) {
		// View.setBackground exists from API 16. Below that, setBackgroundResource loads the same
		// drawable id itself.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {  
			v.setBackground(context.getResources().getDrawable(drawableId));  
		} else {  
			v.setBackgroundResource(drawableId);  
		}
	}
	
	/**
	 *<ul> Android 4.2 起有这样一个API，能去适应不同的语言
	 *<li> setCompoundDrawablesRelative()
	 */
	@SuppressLint("NewApi")
	public static void setCompoundDrawables(TextView tv, Drawable start, Drawable top, Drawable end, Drawable bottom) {
		if (Build.VERSION.SDK_INT >= 17) { // Build.VERSION_CODES.JELLY_BEAN_MR1
			// The relative form places start and end by layout direction, so in a right-to-left
			// layout start is drawn on the right. The fallback always maps start to left and end
			// to right. Both calls need the drawables' bounds already set.
			tv.setCompoundDrawablesRelative(start, top, end, bottom);
		} else {
			tv.setCompoundDrawables(start, top, end, bottom);
		}
	}

}
