/*
 * Reads width, height and density from the DisplayMetrics of the context's resources.
 */
package com.renmetec.kuizhaoyi.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class UtilsScreen {

	public static int getWidth(Context context) {
		return getDisplayMetrics(context).widthPixels;
	}

	public static int getHeight(Context context) {
		return getDisplayMetrics(context).heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
		// 4.5 + 0.5, which is 5.
		return (int) (dpValue * getDisplayMetrics(context).density + 0.5f);
	}

	private static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
