/*
 * Base activity that gives subclasses a set of reusable dialogs, a background HTTP task, and push
 * and statistics lifecycle hooks. Each show method inflates its layout into a field on the first
 * call and sizes the window to five sixths of the screen width; later calls only refresh text and
 * visibility. Button clicks dismiss the dialog and then call an empty protected hook, such as
 * doConfirmAction or doConfirmEditAction, that subclasses override. TimeConsumingTask runs a GET
 * or POST through HttpClientUtil off the main thread, turns the reply into a Message with
 * MessageUtil, and routes it to doSuccess, doFailed, doError or related hooks. onCreate must run
 * before any dialog that styles views, because it creates the UtilsCompatible helper they use.
 */
package com.melraro.base.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.DialogInterface.OnShowListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mobstat.StatService;
import com.melraro.base.R;
import com.melraro.base.activity.ActivityBase;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.ui.view.MyDialog;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.MessageUtil;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsCompatible;
import com.melraro.base.widgets.ProgressHUD;
import com.melraro.jpush.ExampleUtil;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;

public class BaseActivity extends ActionBarActivity {
	/* 共享参数 */
	protected String SHARE_USER_LOGIN_INFO = "user_login_info";
	protected String SHARE_USER_LOGIN_AUTO = "user_login_auto";

	/* dialog */
	protected Button dialog_menu2_bt_1;
	protected Button dialog_menu2_bt_2;
	/**
	 * Bottom menu dialog built once by showDialogMenuBottom; the onClick methods below dismiss it,
	 * so it must already exist when they run.
	 */
	protected MyDialog dialogMenu2;
	protected Dialog dialogMenuDelete;
	protected Dialog dialogLoading;
	/**
	 * Created in onCreate; the confirm and alert dialogs call setBg on it, so they throw
	 * NullPointerException if shown before onCreate.
	 */
	private UtilsCompatible utilsCompatible;
	/**
	 * dialog2 and the fields ending in 2 belong to showConfirmCustom; dialogOnlyOk, titleTextView,
	 * messageTextView and confirm_bt_on belong to showConfirmOnlyOk.
	 */
	protected Dialog dialog2;
	protected TextView titleTextView2;
	protected TextView messageTextView2;
	protected Button confirm_bt_on2;
	protected Button confirm_bt_off2;
	protected Dialog dialogOnlyOk;
	protected TextView titleTextView;
	protected TextView messageTextView;
	protected Button confirm_bt_on;
	protected TextView messageLoading;
	protected ImageView dialog_confirm_iv_divider;
	protected ImageView dialog_confirm_iv_dividerOnlyOk;
	protected EditText editTextMore;
	/**
	 * dialog3 and the fields ending in 3 belong to showAlert.
	 */
	protected Dialog dialog3;
	protected TextView titleTextView3;
	protected TextView messageTextView3;
	/**
	 * Shared by showConfirmEdit and showConfirmEdit2; whichever runs first builds it and fixes the
	 * title, hint and empty check for the rest of the activity's life.
	 */
	protected Dialog dialogEdit;
	protected Dialog dialogEditMore;
	protected EditText etDialog;

	/* Function */
	protected void showDialogMenuBottom(String bt1, String bt2) {
		// The button fields are assigned only while the dialog is being built, so the label
		// updates below depend on an earlier or current build.
		if (dialogMenu2 == null) {
			LayoutInflater inflater = getLayoutInflater();
			View customerView = inflater
					.inflate(R.layout.dialog_menu, null);
			dialog_menu2_bt_1 = (Button) customerView
					.findViewById(R.id.dialog_menu_bt_1);
			dialog_menu2_bt_2 = (Button) customerView
					.findViewById(R.id.dialog_menu_bt_2);
			// 创建自定义样式dialog
			dialogMenu2 = new MyDialog(this, R.style.DialogLoading);
			
			dialogMenu2.setContentView(customerView);
			Window dialogWindow = dialogMenu2.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Integer division happens first: a 1080-pixel-wide screen gives 1080/6*5 = 900, and a
			// 1079-pixel one gives 179*5 = 895. Every dialog here uses the same width formula.
			lp.width = ScreenUtil.getWidth(this) / 6 * 5;
			dialogWindow.setAttributes(lp);
		}
		// Empty or null labels leave the button text as it was, either the layout text on first
		// show or the last label set.
		if (!TextUtils.isEmpty(bt1)) {
			dialog_menu2_bt_1.setText(bt1);
		}
		if (!TextUtils.isEmpty(bt2)) {
			dialog_menu2_bt_2.setText(bt2);
		}
			
		dialogMenu2.show();
	}
	
	/**
	 * Needs dialogMenu2 already built by showDialogMenuBottom, otherwise dismiss throws
	 * NullPointerException; the next two methods share this rule.
	 */
	public void onClickAddPatients(View view){
		dialogMenu2.dismiss();
	}
	
	public void onClickAddDoctor(View view){
		dialogMenu2.dismiss();
	}
	
	public void onClickCancel(View view){
		dialogMenu2.dismiss();
	}
	
	/* Dialog */
	protected void showMenu() {
		if (dialogMenuDelete == null) {
			LayoutInflater inflater = getLayoutInflater();
			View customerView = inflater
					.inflate(R.layout.dialog_menu_delete, null);
			Button dialog_menu_delete_bt = (Button) customerView
					.findViewById(R.id.dialog_menu_delete_bt);

			dialog_menu_delete_bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The menu closes before doMenuDelete runs, so an override works with the menu
					// already gone.
					dialogMenuDelete.dismiss();
					doMenuDelete();
				}
			});
			// 创建自定义样式dialog
			dialogMenuDelete = new Dialog(this, R.style.DialogLoading);
			dialogMenuDelete.setContentView(customerView);
			Window dialogWindow = dialogMenuDelete.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = ScreenUtil.getWidth(this) / 6 * 5;
			dialogWindow.setAttributes(lp);
		}

		dialogMenuDelete.show();
	}

	/**
	 * Empty hook run after the delete button is pressed; subclasses override it.
	 */
	protected void doMenuDelete() {
		
	}

	protected void showLoading(String message) {
		if (dialogLoading == null) {
			LayoutInflater inflater = getLayoutInflater();
			View customerView = inflater
					.inflate(R.layout.dialog_loading, null);
			messageLoading = (TextView) customerView
					.findViewById(R.id.message);
			// 创建自定义样式dialog
			dialogLoading = new Dialog(this, R.style.DialogLoading);
			
			dialogLoading.setContentView(customerView);
		}
		// An empty or null message hides the text view rather than showing a blank line; a
		// non-empty one makes it visible again if an earlier call hid it.
		if (!TextUtils.isEmpty(message)) {
			if (messageLoading.getVisibility() != View.VISIBLE) {
				messageLoading.setVisibility(View.VISIBLE);
			}
			messageLoading.setText(message);
		} else {
			messageLoading.setVisibility(View.GONE);
		}
		dialogLoading.show();

	}

	/**
	 * Does nothing when showLoading was never called or the dialog is already closed.
	 */
	protected void dismissLoading() {
		if (dialogLoading != null && dialogLoading.isShowing()) {
			dialogLoading.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the action bar content with the action_bar_title layout and copies the activity
		// title into it; getSupportActionBar returns null when the theme has no action bar.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.action_bar_title);
		TextView titleTextView = (TextView) findViewById(R.id.action_bar_title);
		titleTextView.setText(getTitle());
		utilsCompatible = new UtilsCompatible(this);
	}

	/**
	 * 成功时要实现的操作
	 * 
	 * @param obj
	 */
	protected void doSuccess(Object obj) {

	}

	/**
	 * A null obj or the string "null" falls back to the service_error text; any other object is
	 * shown through its toString. Example: doFailed(null) and doFailed("null") both show the
	 * service_error text.
	 */
	protected void doFailed(Object obj) {
		String msg;
		if (obj != null && !"null".equals(obj)) {
			msg = obj.toString();
		} else {
			msg = getString(R.string.service_error);
		}
		showToast(msg);
	}
	
	/**
	 * TimeConsumingTask calls this for result code 150204 with the message already resolved, so
	 * overrides receive a non-null string.
	 */
	protected void doFailed150204(String message){
		showToast(message);
	}

	/**
	 * Reached for result code 2 from TimeConsumingTask.
	 */
	protected void doError() {
		showToast(getText(R.string.error_netlink));
	}
	
	protected void goMain(){
		
	}

	/**
	 * Every toast in this class goes through here, so overriding it changes all message paths at
	 * once.
	 */
	protected void showToast(CharSequence message) {
		ActivityBase.showToast(this, message);
	}

	/**
	 * 显示提示消息
	 * 
	 * @param message
	 */
	protected void showAlert(CharSequence message) {
		showAlert(message, false);
	}

	/**
	 * 显示提示消息，可控制是否不可取消
	 * 
	 * @param message
	 * @param cancelable
	 */
	protected void showAlert(CharSequence message, boolean cancelable) {
		// Key and outside-touch settings are applied only while dialog3 is first built, so the
		// cancelable value of the first call stays in force for later calls.
		if (dialog3 == null) {
			LayoutInflater inflater = getLayoutInflater();
			View customerView = inflater.inflate(R.layout.dialog_confirm,
					null);
			// This local hides the field of the same name; the divider is hidden once at build
			// time, since showAlert never shows a title.
			ImageView dialog_confirm_iv_divider = (ImageView)customerView.findViewById(R.id.dialog_confirm_iv_divider);
			dialog_confirm_iv_divider.setVisibility(View.GONE);
			titleTextView3 = (TextView) customerView
					.findViewById(R.id.dialog_confirm_title);
			messageTextView3 = (TextView) customerView
					.findViewById(R.id.dialog_confirm_message);
			// 创建自定义样式dialog
			dialog3 = new Dialog(this, R.style.DialogLoading);
			
			// With true, outside touches no longer close the dialog and the key listener consumes
			// the back key, leaving the two buttons as the only way out.
			if (cancelable) {
				dialog3.setCanceledOnTouchOutside(false);
				dialog3.setOnKeyListener(new OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							return true;
						}
						return false;
					}
				});
			}
			dialog3.setContentView(customerView);
			Button confirm_bt_on = (Button) customerView
					.findViewById(R.id.dialog_confirm_bt_on);
			Button confirm_bt_off = (Button) customerView
					.findViewById(R.id.dialog_confirm_bt_off);
			confirm_bt_on.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog3.dismiss();
					doAlertAction();
				}
			});
			confirm_bt_off.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog3.dismiss();
					doAlertActionOff();
				}
			});
			Window dialogWindow = dialog3.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = ScreenUtil.getWidth(this) / 6 * 5;
			dialogWindow.setAttributes(lp);
		}
		
		// The title stays hidden, so the message takes the top-shaped drawable and the title only
		// a flat color.
		titleTextView3.setVisibility(View.GONE);
		utilsCompatible.setBg(messageTextView3,
				R.drawable.shape_menu_top_bg_b);
		titleTextView3.setBackgroundColor(getResources().getColor(
				R.color.menu_item_bg_b));
		
		// An empty message keeps the text left from the previous call on this reused dialog.
		if (!TextUtils.isEmpty(message)) {
			messageTextView3.setText(message);
		}
		dialog3.show();
	}

	/**
	 * 自定义tit和mes的dialog
	 * 
	 * @param title
	 * @param message
	 */
	protected void showConfirmCustom(String title, String message) {
		// Uses the ok and cancel strings as the button labels.
		showConfirmCustom(title, message, getString(R.string.ok),
				getString(R.string.cancel));
	}

	/**
	 * 自定义tit和mes的dialog
	 * 
	 * @param title
	 * @param message
	 */
	protected void showConfirmCustom(String title, String message,
			String btOkText, String btOffText) {
		if (dialog2 == null) {
			LayoutInflater inflater = getLayoutInflater();
			View customerView = inflater.inflate(R.layout.dialog_confirm,
					null);
			dialog_confirm_iv_divider = (ImageView) customerView
					.findViewById(R.id.dialog_confirm_iv_divider);
			titleTextView2 = (TextView) customerView
					.findViewById(R.id.dialog_confirm_title);
			messageTextView2 = (TextView) customerView
					.findViewById(R.id.dialog_confirm_message);
			// 创建自定义样式dialog
			dialog2 = new Dialog(this, R.style.DialogLoading);
			dialog2.setContentView(customerView);
			confirm_bt_on2 = (Button) customerView
					.findViewById(R.id.dialog_confirm_bt_on);
			confirm_bt_off2 = (Button) customerView
					.findViewById(R.id.dialog_confirm_bt_off);

			confirm_bt_on2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog2.dismiss();
					doConfirmAction();
				}
			});
			confirm_bt_off2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog2.dismiss();
					doConfirmDialogOff();
				}
			});
			Window dialogWindow = dialog2.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = ScreenUtil.getWidth(this) / 6 * 5;
			dialogWindow.setAttributes(lp);
		}
		// With a title, the title gets the top-shaped background and the message a flat color;
		// without one, the title and divider are hidden and the message takes the top shape, so
		// the shaped top stays on the first visible view.
		if (StringUtil.checkStr(title)) {
			titleTextView2.setVisibility(View.VISIBLE);
			dialog_confirm_iv_divider.setVisibility(View.VISIBLE);
			titleTextView2.setText(title);
			utilsCompatible.setBg(titleTextView2,
					R.drawable.shape_menu_top_bg_b);
			messageTextView2.setBackgroundColor(getResources().getColor(
					R.color.menu_item_bg_b));
		} else {
			titleTextView2.setVisibility(View.GONE);
			dialog_confirm_iv_divider.setVisibility(View.GONE);
			utilsCompatible.setBg(messageTextView2,
					R.drawable.shape_menu_top_bg_b);
			titleTextView2.setBackgroundColor(getResources().getColor(
					R.color.menu_item_bg_b));
		}

		// An empty message or empty labels keep whatever the reused dialog showed last.
		if (StringUtil.checkStr(message)) {
			messageTextView2.setText(message);
		}
		if (!TextUtils.isEmpty(btOkText)) {
			confirm_bt_on2.setText(btOkText);
		}
		if (!TextUtils.isEmpty(btOffText)) {
			confirm_bt_off2.setText(btOffText);
		}
		dialog2.show();
	}

	/**
	 * 自定义input的dialog,String hint, “”为hint
	 * 
	 */
	protected void showConfirmEditMore(int tit, final int hint, String text) {
		// tit and hint are applied only on the first build; later calls only clear the field and
		// optionally prefill it, so all callers share the first title and hint.
		if (dialogEditMore == null) {
			LayoutInflater inflater = getLayoutInflater();
			View customerView = inflater
					.inflate(R.layout.dialog_edittext_more, null);
			TextView titleTextView = (TextView) customerView
					.findViewById(R.id.dialog_et_more_title);
			editTextMore = (EditText) customerView
					.findViewById(R.id.dialog_et_more_edit);
			titleTextView.setText(tit);
			editTextMore.setHint(hint);
			// 创建自定义样式dialog
			dialogEditMore = new Dialog(this, R.style.DialogLoading);
			dialogEditMore.setContentView(customerView);
			final TextView dialog_et_more_tv_num = (TextView) customerView
					.findViewById(R.id.dialog_et_more_tv_num);
			Button confirm_bt_on = (Button) customerView
					.findViewById(R.id.dialog_et_more_bt_on);
			Button confirm_bt_off = (Button) customerView
					.findViewById(R.id.dialog_et_more_bt_off);

			editTextMore.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				private int selectionStart;
				private int selectionEnd;

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Holds the whole current text, which afterTextChanged compares against
					// MAX_LENGTH.
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Live counter of characters typed against the limit.
					dialog_et_more_tv_num.setText(s.length() + "/"
							+ MAX_LENGTH);
					selectionStart = editTextMore.getSelectionStart();
					selectionEnd = editTextMore.getSelectionEnd();
					// MAX_LENGTH is 140, and the counter above reads like "12/140". Once the text
					// passes 140, the text from the character before the cursor to the selection
					// end is removed, or the text past 140 when no character is before the cursor.
					// The text is then set again, which runs this watcher once
					// more, and the cursor moves to the end.
					if (temp.length() > MAX_LENGTH) {
						if (selectionStart < 1) {
							s.delete(MAX_LENGTH, s.length());
						} else {
							s.delete(selectionStart - 1, selectionEnd);
						}
						editTextMore.setText(s);
						editTextMore.setSelection(s.length());						
						showToast(getText(R.string.input_max_140));
					}
				}
			});

			confirm_bt_on.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String messageString = editTextMore.getText().toString();
					// The check uses the raw text, so spaces alone pass; an empty field keeps the
					// dialog open and toasts the hint string.
					if (!TextUtils.isEmpty(messageString)) {
						dialogEditMore.dismiss();
						doConfirmEditActionMore(editTextMore.getText()
								.toString());
					} else {
						showToast(getResources().getString(
								hint));
					}
				}
			});
			confirm_bt_off.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogEditMore.dismiss();
				}
			});
			Window dialogWindow = dialogEditMore.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = ScreenUtil.getWidth(this) / 6 * 5;
			dialogWindow.setAttributes(lp);
		} else {
			// The reused field is cleared first, so a null or empty text argument opens the dialog
			// blank.
			if (editTextMore != null) {
				editTextMore.setText("");
			}
		}
		if (!TextUtils.isEmpty(text)) {
			editTextMore.setText(text);
		}
		dialogEditMore.show();
	}

	/**
	 * 自定义input的dialog,String hint, “”为hint
	 * 
	 */
	protected void showConfirmEdit2(int tit, int hint) {
		// Passes an empty prefill, which clears the field when the dialog is reused.
		showConfirmEdit2(tit, hint, "");
	}
	/**
	 * 自定义input的dialog,String hint, “”为hint
	 * 
	 */
	protected void showConfirmEdit2(int tit, final int hint, String editText) {
		if (dialogEdit == null) {
			LayoutInflater inflater = getLayoutInflater();
			View customerView = inflater
					.inflate(R.layout.customer_edittext, null);
			TextView titleTextView = (TextView) customerView
					.findViewById(R.id.confirm_title);
			etDialog = (EditText) customerView
					.findViewById(R.id.confirm_edit);
			titleTextView.setText(tit);
			etDialog.setInputType(InputType.TYPE_CLASS_TEXT);
			etDialog.setHint(hint);
			// The prefill is applied here only on the first build; on reuse the else branch below
			// either sets it or clears the field.
			if (!TextUtils.isEmpty(editText)) {
				etDialog.setText(editText);
			}
			// 创建自定义样式dialog
			dialogEdit = new Dialog(this, R.style.DialogLoading);
			dialogEdit.setContentView(customerView);
			Button confirm_bt_on = (Button) customerView
					.findViewById(R.id.confirm_bt_on);
			Button confirm_bt_off = (Button) customerView
					.findViewById(R.id.confirm_bt_off);

			confirm_bt_on.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String messageString = etDialog.getText()
							.toString();
					// The emptiness test runs on the text after StringUtil.formatBlankSpace, but
					// the unformatted text is what reaches doConfirmEditAction.
					if (!TextUtils.isEmpty(StringUtil
							.formatBlankSpace(messageString))) {
						dialogEdit.dismiss();
						doConfirmEditAction(etDialog.getText().toString());
					} else {
						showToast(getResources().getString(hint));
					}
				}

			});

			confirm_bt_off.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogEdit.dismiss();
				}
			});
			
			dialogEdit.setOnShowListener(new OnShowListener() {
				
				@Override
				public void onShow(DialogInterface dialog) {
					// toggleSoftInput flips the keyboard state each time the dialog appears: it
					// opens the keyboard when hidden and would hide it if it were already up.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			
			Window dialogWindow = dialogEdit.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = ScreenUtil.getWidth(this) / 6 * 5;
			dialogWindow.setAttributes(lp);
		} else {
			if (etDialog != null) {
				if (!TextUtils.isEmpty(editText)) {
					etDialog.setText(editText);
				}else{
					etDialog.setText("");
				}
			}
		}
		dialogEdit.show();
	}

	/**
	 * 自定义input的dialog,String hint, “”为hint
	 * 
	 */
	protected void showConfirmEdit(int tit, final int hint) {
		// Builds the same dialogEdit as showConfirmEdit2, but with no input type and no prefill.
		// If showConfirmEdit2 built it first, that method's check and title apply here too, and
		// the reverse also holds.
		if (dialogEdit == null) {
			LayoutInflater inflater = getLayoutInflater();
			View customerView = inflater
					.inflate(R.layout.customer_edittext, null);
			TextView titleTextView = (TextView) customerView
					.findViewById(R.id.confirm_title);
			etDialog = (EditText) customerView
					.findViewById(R.id.confirm_edit);
			titleTextView.setText(tit);
			etDialog.setHint(hint);
			// 创建自定义样式dialog
			dialogEdit = new Dialog(this, R.style.DialogLoading);
			dialogEdit.setContentView(customerView);
			Button confirm_bt_on = (Button) customerView
					.findViewById(R.id.confirm_bt_on);
			Button confirm_bt_off = (Button) customerView
					.findViewById(R.id.confirm_bt_off);

			confirm_bt_on.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String messageString = etDialog.getText()
							.toString();
					// Only an empty string fails here; text made of spaces passes.
					if (!TextUtils.isEmpty(messageString)) {
						dialogEdit.dismiss();
						doConfirmEditAction(etDialog.getText().toString());
					} else {
						showToast(getResources().getString(hint));
					}
				}

			});

			confirm_bt_off.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogEdit.dismiss();
				}
			});
			
			dialogEdit.setOnShowListener(new OnShowListener() {
				
				@Override
				public void onShow(DialogInterface dialog) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			
			Window dialogWindow = dialogEdit.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = ScreenUtil.getWidth(this) / 6 * 5;
			dialogWindow.setAttributes(lp);
		} else {
			if (etDialog != null) {
				etDialog.setText("");
			}
		}
		dialogEdit.show();
	}

	protected void showConfirmOnlyOk(int title, int message) {
		// -1 means no button text, so the current label stays.
		showConfirmOnlyOk(title, message, -1);
	}

	protected void showConfirmOnlyOk(int title, int message, int btOkTextId) {
		String titleString = null, messageString = null, btOkText = null;
		// A -1 id maps to null, which the String overload treats as "leave unchanged". For
		// example, showConfirmOnlyOk(R.string.a, -1) changes the title and keeps the previous
		// message.
		if (title != -1) {
			titleString = getText(title).toString();
		}
		if (message != -1) {
			messageString = getText(message).toString();
		}
		if (btOkTextId != -1) {
			btOkText = getText(btOkTextId).toString();
		}
		showConfirmOnlyOk(titleString, messageString, btOkText);
	}

	protected void showConfirmOnlyOk(String title, String message) {
		showConfirmOnlyOk(title, message, null);
	}

	protected void showConfirmOnlyOk(String title, String message,
			String btOkText) {
		if (dialogOnlyOk == null) {
			LayoutInflater inflater = getLayoutInflater();
			View customerView = inflater.inflate(R.layout.dialog_confirm,
					null);
			titleTextView = (TextView) customerView
					.findViewById(R.id.dialog_confirm_title);
			messageTextView = (TextView) customerView
					.findViewById(R.id.dialog_confirm_message);
			dialog_confirm_iv_dividerOnlyOk = (ImageView) customerView
					.findViewById(R.id.dialog_confirm_iv_divider);
			// 创建自定义样式dialog
			dialogOnlyOk = new Dialog(this, R.style.DialogLoading);
			dialogOnlyOk.setContentView(customerView);
			dialogOnlyOk.setCanceledOnTouchOutside(false);
			// The listener consumes every key, including back, and outside touches are ignored, so
			// the OK button is the only way to close the dialog and reach doConfirmDialogOnlyOk.
			dialogOnlyOk.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
						return true;
				}
			});
			confirm_bt_on = (Button) customerView
					.findViewById(R.id.dialog_confirm_bt_on);
			// The cancel button and its separator are hidden below, so the OK button gets the
			// bottom selector background as the only button left.
			confirm_bt_on.setBackgroundResource(R.drawable.selector_menu_bottom_bg);
			Button confirm_bt_off = (Button) customerView
					.findViewById(R.id.dialog_confirm_bt_off);
			ImageView iv = (ImageView) customerView
					.findViewById(R.id.dialog_confirm_iv_fenge);
			iv.setVisibility(View.GONE);
			confirm_bt_off.setVisibility(View.GONE);
			confirm_bt_on.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogOnlyOk.dismiss();
					doConfirmDialogOnlyOk();
				}
			});
			Window dialogWindow = dialogOnlyOk.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = ScreenUtil.getWidth(this) / 6 * 5;
			dialogWindow.setAttributes(lp);
		}
		// Same background rule as showConfirmCustom: the top-shaped drawable goes on the title
		// when it is shown, otherwise on the message.
		if (!TextUtils.isEmpty(title)) {
			titleTextView.setVisibility(View.VISIBLE);
			dialog_confirm_iv_dividerOnlyOk.setVisibility(View.VISIBLE);
			titleTextView.setText(title);
			utilsCompatible.setBg(titleTextView,
					R.drawable.shape_menu_top_bg_b);
			messageTextView.setBackgroundColor(getResources().getColor(
					R.color.menu_item_bg_b));
		}else{
			utilsCompatible.setBg(messageTextView,
					R.drawable.shape_menu_top_bg_b);
			titleTextView.setBackgroundColor(getResources().getColor(
					R.color.menu_item_bg_b));
			titleTextView.setVisibility(View.GONE);
			dialog_confirm_iv_dividerOnlyOk.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(message)) {
			messageTextView.setText(message);

		}
		if (!TextUtils.isEmpty(btOkText)) {
			confirm_bt_on.setText(btOkText);
		}
		dialogOnlyOk.show();
	}

	// -------------------------------------------------------------------------------------------------
	// 定义成功操作弹出框按钮点击事件及父类空实现
	protected void doConfirmDialogOnlyOk() {
	}

	// 定义成功操作弹出框按钮点击事件及父类空实现
	protected void doConfirmDialogOff() {
	}

	// 定义成功操作弹出框按钮点击事件及父类空实现
	protected void doConfirmEditActionMore(String str) {
	}

	// 定义成功操作弹出框按钮点击事件及父类空实现
	protected void doConfirmEditAction(String str) {
	}

	/**
	 * Called after showConfirmCustom's confirm button closes dialog2.
	 */
	protected void doConfirmAction() {
	}

	/**
	 * Called after showAlert's confirm button closes dialog3.
	 */
	protected void doAlertAction() {
	}

	/**
	 * Called after showAlert's second button closes dialog3.
	 */
	protected void doAlertActionOff() {

	}

	/**
	 * 网络获取数据处理
	 * 
	 */
	public class TimeConsumingTask extends
			AsyncTask<Object, String, String> implements
			OnCancelListener {

		/**
		 * Context for the progress HUD; onPostExecute checks it for null before dismissing.
		 */
		Context cotext;
		/**
		 * When false, no HUD is created and no progress message is published.
		 */
		boolean isShow = true;

		public TimeConsumingTask(Context context) {
			this.cotext = context;
		}

		public TimeConsumingTask(Context context, boolean isShow) {
			this.cotext = context;
			this.isShow = isShow;
		}

		/**
		 * Created only in onPreExecute when isShow is true, so the other callbacks check isShow
		 * before touching it.
		 */
		ProgressHUD mProgressHUD;

		@Override
		protected void onPreExecute() {
			if (isShow) {
				mProgressHUD = ProgressHUD.show(cotext,
						getText(R.string.msg_connect), true, true, this);
			}
			super.onPreExecute();
		}

		/**
		 * 0 url 1 param 2 message 3 method
		 */
		@Override
		protected String doInBackground(Object... params) {
			String result = "";
			// params[2] and params[3] must be non-null because toString is called on them, while
			// params[1] is read only for POST. An exception, or a method other than "GET" and
			// "POST", leaves result as the empty string, which still goes through
			// MessageUtil.genMessage.
			String url = params[0].toString();
			String method = params[3].toString();
			String message = params[2].toString();
			if(isShow){
				// Publishing sends the message to onProgressUpdate, which puts it on the HUD on
				// the main thread.
				publishProgress(message);
			}
			try {
				if ("GET".equals(method)) {
					LogUtil.v("BaseActivity", "##-->>Get url : " + url);
					result = HttpClientUtil.get(url, BaseActivity.this);
				} else if ("POST".equals(method)) {
					
					// The POST parameter map; when it is null, only the url is logged.
					Map<?, ?> param = (Map<?, ?>) params[1];
					String vString = "##-->>Post url : " + url;
					if(param != null && !TextUtils.isEmpty(param.toString())){
						vString += "\n##-->>Post param : " + param.toString();
					}
					LogUtil.v("BaseActivity", vString);
					result = HttpClientUtil.post(url, param, BaseActivity.this);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			LogUtil.v("BaseActivity", "##-->>Result：" + result);
			return result;

		}

		@Override
		protected void onProgressUpdate(String... values) {
			/**
			 * @param values
			 *            values[0] 是显示的对话框消息
			 */
			if (isShow) {
				mProgressHUD.setMessage(values[0]);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			if (isShow) {
				if (cotext != null) {
					mProgressHUD.dismiss();
				}
			}
			// MessageUtil sets msg.what from the response, and each case maps one code to a hook.
			// Example: what 3 shows the text through doFailed and then logs out via
			// MyApplication.doLogout; what 5 shows the JSON error text; unlisted codes do nothing.
			Message msg = MessageUtil.genMessage(result, BaseActivity.this);
			switch (msg.what) {
			case -1:
				doFailed(msg.obj);
				break;
			case 1:
				doSuccess(msg.obj);
				break;
			case 2:
				doError();
				break;
			case 3:
				// 失败后注销登录
				doFailed(msg.obj);
				((MyApplication) getApplicationContext())
						.doLogout(BaseActivity.this);
				break;
			case 150204:
				String message;
				// Same null and "null" fallback as doFailed, so doFailed150204 always receives a
				// resolved string.
				if (msg.obj != null && !"null".equals(msg.obj)) {
					message = msg.obj.toString();
				} else {
					message = getString(R.string.service_error);
				}
				doFailed150204(message);
				break;
			case 5:
				showToast(getString(R.string.service_error_json_error));
				break;

			default:
				break;
			}
			super.onPostExecute(result);
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// cancel(true) interrupts doInBackground if it is running, and AsyncTask then skips
			// onPostExecute, so no result hook fires for a cancelled request.
			this.cancel(true);
			if (isShow) {
				mProgressHUD.dismiss();
			}
		}
	}

	protected boolean isDoctor() {
		// Only the exact string "1" counts; a null client value gives false because the literal is
		// the receiver.
		return "1".equals(ManifestUtil.getClient(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	public void doLogin() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause, so JPushInterface and StatService see every resume and pause of
		// each subclass.
		JPushInterface.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		StatService.onPause(this);
	}

	/**
	 * what code of the handler message that sets push tags.
	 */
	private static final int MSG_SET_TAGS = 1002;
	/**
	 * Character limit for the showConfirmEditMore field, also shown after the slash in its
	 * counter.
	 */
	private static final int MAX_LENGTH = 140;

	private void setTag() {
		JPushInterface.resumePush(this);
		// 调用JPush API设置Tag
		Set<String> tagSet = new LinkedHashSet<String>();

		// The set is empty, so the handler passes an empty tag set and a null alias to
		// setAliasAndTags; the first call and the retries take the same handler path.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
	}

	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Only code 6002 is handled; the retry re-sends the tags from the callback after 1000
			// * 60 = 60000 ms. Any other code, including success, is ignored.
			switch (code) {
			case 6002:
				// 超时，联网时60秒后重试
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_TAGS, tags),
							1000 * 60);
				} else {
					ExampleUtil.showToast(getResources().getString(
							R.string.connect_time_out),
							getApplicationContext());
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Created on the thread that constructs the activity, so handleMessage and the JPushInterface
	 * call run there; it is the only place in this class that sends tags.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_TAGS:
				// msg.obj holds the Set put in by setTag or by the timeout retry, and the alias is
				// null.
				JPushInterface.setAliasAndTags(getApplicationContext(), null,
						(Set<String>) msg.obj, mTagsCallback);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onStop() {
		// onStart and onStop call the same MyApplication method with no argument, so it cannot
		// tell from its parameters which lifecycle step ran.
		super.onStop();
		((MyApplication)getApplicationContext()).PushStopOrResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		((MyApplication)getApplicationContext()).PushStopOrResume();
	}

}
