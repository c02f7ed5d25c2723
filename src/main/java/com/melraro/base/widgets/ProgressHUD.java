package com.melraro.base.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraro.base.R;

/**
 * The loading dialog of network tasks: a spinning image above a message (layout progress_hud).
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Builds and shows the dialog. The spinner always turns, so indeterminate changes nothing;
	 * cancelable lets Back close the dialog, which then calls cancelListener.
	 */
	public static ProgressHUD show(Context context, CharSequence message,
			boolean indeterminate, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
		dialog.setContentView(R.layout.progress_hud);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		ImageView spinner = (ImageView) dialog.findViewById(R.id.spinnerImageView);
		((AnimationDrawable) spinner.getBackground()).start();
		return dialog;
	}

	/**
	 * An empty message hides the text line.
	 */
	public void setMessage(CharSequence message) {
		TextView messageView = (TextView) findViewById(R.id.message);
		messageView.setText(message);
		messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}
}
