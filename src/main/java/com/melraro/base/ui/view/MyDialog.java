package com.melraro.base.ui.view;

import android.app.Dialog;
import android.content.Context;

/**
 * The bottom-menu dialog of BaseActivity and UtilsDialog, built with the given theme.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}
}
