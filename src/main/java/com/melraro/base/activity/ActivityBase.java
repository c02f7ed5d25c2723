/*
 * Base activity offering a confirm dialog with title and message, whose two buttons dismiss it and
 * call the overridable hooks doConfirmAction and doConfirmDialogOff. The dialog and its views are
 * built on first use and reused afterwards. A static centered custom toast is also provided. A
 * static double-press exit helper uses a shared timestamp and shuts down the process on the second
 * press within two seconds.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melraro.base.R;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsDialog;

public class ActivityBase extends Activity {

	/**
	 * Built once by showConfirmCustom and kept for the activity's life; the three views below
	 * belong to it.
	 */
	protected Dialog dialog2;
	protected ImageView dialog_confirm_iv_divider;
	protected TextView titleTextView2;
	protected TextView messageTextView2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}


	/**
	 * 确定回掉(custom)
	 * 
	 * @param title
	 * @param message
	 */
	protected void showConfirmCustom(String title, String message) {
		// Only the first call inflates and wires the dialog; later calls just update its text and
		// visibility.
		if (dialog2 == null) {
			LayoutInflater inflater = getLayoutInflater();
			View customerView = inflater.inflate(R.layout.dialog_confirm, null);
			dialog_confirm_iv_divider = (ImageView) customerView
					.findViewById(R.id.dialog_confirm_iv_divider);
			titleTextView2 = (TextView) customerView
					.findViewById(R.id.dialog_confirm_title);
			messageTextView2 = (TextView) customerView
					.findViewById(R.id.dialog_confirm_message);

			dialog2 = new Dialog(this, R.style.DialogLoading);
			dialog2.setContentView(customerView);

			Button confirm_bt_on = (Button) customerView
					.findViewById(R.id.dialog_confirm_bt_on);
			Button confirm_bt_off = (Button) customerView
					.findViewById(R.id.dialog_confirm_bt_off);

			confirm_bt_on.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog2.dismiss();
					doConfirmAction();
				}
			});

			confirm_bt_off.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog2.dismiss();
					doConfirmDialogOff();
				}
			});

			Window dialogWindow = dialog2.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Divides before multiplying, so a 1080-pixel screen gives 900 and a 1000-pixel screen
			// gives 830.
			lp.width = ScreenUtil.getWidth(this) / 6 * 5;
			dialogWindow.setAttributes(lp);

		}

		// Whichever view is on top gets the rounded top background: the title when present,
		// otherwise the message, with the other view given the plain item color.
		if (StringUtil.checkStr(title)) {
			titleTextView2.setVisibility(View.VISIBLE);
			dialog_confirm_iv_divider.setVisibility(View.VISIBLE);
			titleTextView2.setText(title);
			titleTextView2
					.setBackgroundResource(R.drawable.shape_menu_top_bg_b);
			messageTextView2.setBackgroundColor(getResources().getColor(
					R.color.menu_item_bg_b));
		} else {
			titleTextView2.setVisibility(View.GONE);
			dialog_confirm_iv_divider.setVisibility(View.GONE);
			messageTextView2
					.setBackgroundResource(R.drawable.shape_menu_top_bg_b);
			titleTextView2.setBackgroundColor(getResources().getColor(
					R.color.menu_item_bg_b));
		}
		// Because the dialog is reused, an empty message leaves the previous call's text showing.
		if (StringUtil.checkStr(message))
			messageTextView2.setText(message);
		dialog2.show();
	}

	/**
	 * 弹出窗口确定操作
	 */
	protected void doConfirmAction() {

	}

	/**
	 * 弹出窗口退出操作
	 */
	protected void doConfirmDialogOff() {

	}

	/**
	 * 提示信息
	 * 
	 * @param message
	 */
	public static void showToast(Context context, CharSequence message) {
		// Empty or null messages produce no toast.
		if (!TextUtils.isEmpty(message)) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.customer_toast, null);
			TextView textView = (TextView) view.findViewById(R.id.toast_message);
			textView.setText(message);
			Toast toast = new Toast(context);
			toast.setView(view);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}

	}

	/**
	 * Time of the last press that only showed the hint; static, so it is shared by every activity.
	 */
	public static long exitTime = 0;

	/** 退出系统 */
	public static void ExitApp(Context context) {

		// Press at 0 ms shows the hint, a press at 1500 ms exits, a press at 2500 ms shows the
		// hint again; context must be an Activity for the finish call.
		if ((System.currentTimeMillis() - exitTime) > 2000) { // 如果两次按键时间间隔大于2秒，则不退出
			UtilsDialog utilsDialog = new UtilsDialog(context);
			utilsDialog.showToast(context.getText(R.string.msg_exit_app));
			exitTime = System.currentTimeMillis();// 更新exitTime
		} else {
			((Activity) context).finish();
			System.exit(0);
		}
	}

}
