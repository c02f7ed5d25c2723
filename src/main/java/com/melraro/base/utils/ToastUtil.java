/*
 * Shows bottom-aligned toasts through one shared Toast object, raised by one eighth of the value
 * from DisplayUtil.getDeviceWidthHeight()[1]. The resource-only overload updates the toast
 * directly. The text overload computes the offset and delegates to show, which picks between the
 * string and the resource id.
 */
package com.melraro.base.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.img.download.DisplayUtil;

public class ToastUtil {
	/**
	 * One Toast is shared across calls, so a new message replaces the shown text rather than
	 * stacking another toast; the first caller's application context is kept.
	 */
	private static Toast toast = null;
	
	public static void showToast(Context context, int textID, boolean isLongTime) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), textID, isLongTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		} else {
			toast.setText(textID);
			toast.setDuration(isLongTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		}
		// For example, a reported value of 1920 gives an offset of 240 pixels above the bottom
		// edge.
		int y = DisplayUtil.getDeviceWidthHeight()[1] / 8;
		toast.setGravity(Gravity.BOTTOM, 0, y);
		toast.show();
	}	
	

	
	public static void showToast(Context context, int textID, String text, boolean isLongTime) {
		int y = DisplayUtil.getDeviceWidthHeight()[1] / 8;
		show(context, textID, text, isLongTime, y);
	}
	
	

	private static void show(Context context, int textID, String text, boolean isLongTime, int y) {
		// When text fails checkStr, textID is shown instead, so callers can pass such text
		// together with a valid resource id as the fallback.
		if (StringUtil.checkStr(text)) {
			if (toast == null) {
				toast = Toast.makeText(context.getApplicationContext(), text, isLongTime == true ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
			} else {
				toast.setText(text);
				toast.setDuration(isLongTime == true ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
			}
		} else {
			if (toast == null) {
				toast = Toast.makeText(context.getApplicationContext(), textID, isLongTime == true ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
			} else {
				toast.setText(textID);
				toast.setDuration(isLongTime == true ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
			}
		}
		toast.setGravity(Gravity.BOTTOM, 0, y);
		toast.show();

	}

}
