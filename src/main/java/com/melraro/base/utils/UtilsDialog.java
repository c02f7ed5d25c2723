/*
 * Builds and shows the app's reusable dialogs (confirm/cancel, OK-only, text entry, a top-right
 * list, a bottom wheel picker, a date/time picker, a two-button bottom menu, a waiting spinner)
 * plus a custom toast, all for one Context. Each kind is inflated the first time its show method
 * runs and is then kept in fields. Later calls only swap in new text, listeners and data before
 * showing it again. Callers read results back afterwards through getDialogEditString, the wheel
 * index getters and getTimeCalendar or getTimeDate, which read the same cached widgets.
 * dismissConfirm closes whichever cached dialogs are currently showing.
 */
package com.melraro.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melraro.base.R;
import com.melraro.base.adapter.AdapterDialogListViewDoctorCase;
import com.melraro.base.model.DoctorCaseTitleRightListViewItem;
import com.melraro.base.ui.view.MyDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class UtilsDialog {

	private Context context;
	private UtilsCompatible utilsCompatible;
	private UtilsDate utilsDate;

	/**
	 * Six of the show methods cast this context to Activity to measure the screen width, so it
	 * must be an Activity for them. The UtilsCompatible and UtilsDate helpers are built on the
	 * same context.
	 */
	public UtilsDialog(Context context) {
		this.context = context;
		this.utilsCompatible = new UtilsCompatible(context);
		this.utilsDate = new UtilsDate(context);
	}

	/**
	 * Used only while building dialogTime. After that, the dialog itself is updated directly.
	 */
	private AlertDialog.Builder builder;
	
	private Dialog dialog2;
	private TextView titleTextView2, messageTextView2;
	private ImageView dialog_confirm_iv_divider;
	private Button confirm_bt_on, confirm_bt_off;
	
	private Dialog dialogEdit;
	private TextView titleTextView;
	private EditText etDialog;
	
	protected Dialog dialogOnlyOk;
	protected TextView confirmTitleOnlyOk, messageTextView;
	protected Button confirmBtOnOnlyOk;
	protected ImageView dialog_confirm_iv_dividerOnlyOk;
	
	private Dialog dialogTitle;
	private ListView listViewTitle;
	private AdapterDialogListViewDoctorCase adapterDialogListViewDoctorCase;
 
	private Dialog dialogWaiting;
	private TextView textViewWaiting;

	private Dialog dialogTime;
	private DatePicker datePicker;
	private TimePicker timePicker;
	/**
	 * The date picker's own min and max limits, read when dialogTime was built. A call that does
	 * not pin a limit to now restores the saved value.
	 */
	private long dateMinDefault, dateMaxDefault;
	private kankan.wheel.widget.WheelView wheelView;
	private RelativeLayout wheel_one;
	private LinearLayout wheel_two;
	private WheelView wheel_two_a, wheel_two_b;
	/**
	 * City arrays and preferred city from the latest two-wheel showWheel call. The province
	 * wheel's listeners read these when they refill the city wheel.
	 */
	private String[][] wheelCitys;
	private String wheelCityString;

	/**
	 * True while the province wheel is being dragged. Per-item changes then do not refill the city
	 * wheel; one refill happens when scrolling ends.
	 */
	private boolean scrolling = false;

	private MyDialog dialogMenu2;
	private Button dialog_menu2_bt_1, dialog_menu2_bt_2;

	private Dialog menuDialog;
	private TextView title_bar_dialog_tv_title, title_bar_dialog_tv_left, title_bar_dialog_tv_right;
	private View sigleWheelView;

	private Toast toast;
	private TextView textView;

	/**
	 * 清除dialog
	 *
	 */
	public void dismissConfirm() {

		// Each dialog is null-checked because it exists only after its show method has run once.
		// Any exception thrown inside this block is caught and ignored.
		try {
			if (dialog2 != null && dialog2.isShowing()) {
				dialog2.dismiss();
			}
			if (dialogEdit != null && dialogEdit.isShowing()) {
				dialogEdit.dismiss();
			}
			if (dialogOnlyOk != null && dialogOnlyOk.isShowing()) {
				dialogOnlyOk.dismiss();
			}
			if (dialogWaiting != null && dialogWaiting.isShowing()) {
				dialogWaiting.dismiss();
			}
			if (dialogTitle != null && dialogTitle.isShowing()) {
				dialogTitle.dismiss();
			}
			if (menuDialog != null && menuDialog.isShowing()) {
				menuDialog.dismiss();
			}
			if (dialogTime != null && dialogTime.isShowing()) {
				dialogTime.dismiss();
			}
			if (dialogMenu2 != null && dialogMenu2.isShowing()) {
				dialogMenu2.dismiss();
			}
		} catch (Exception e) {
		}
	}

	// ======================确定取消============

	/**
	 * 显示普通对话框
	 *
	 * @param title
	 *            标题
	 * @param message
	 *            文本信息
	 * @param doConfirmDialogOn
	 *            点击确定自定义提示函数
	 * @param doConfirmDialogOff
	 *            点击取消自定义提示函数
	 */
	public void showConfirm(String title, String message,
							OnClickListener doConfirmDialogOn, OnClickListener doConfirmDialogOff) {

		// Passing empty button texts makes the full overload fall back to the ok and cancel string
		// resources.
		showConfirm(title, message, "", "", doConfirmDialogOn,
				doConfirmDialogOff);
	}
	/**
	 * 显示确定取消对话框
	 * 
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            文本信息
	 * @param btOnString
	 *            点击确定按钮显示文本
	 * @param btOffString
	 *            点击取消按钮显示文本
	 * @param doConfirmDialogOn
	 *            点击确定自定义提示函数
	 * @param doConfirmDialogOff
	 *            点击取消自定义提示函数
	 */
	public void showConfirm(String title, String message, String btOnString,
							String btOffString, final OnClickListener doConfirmDialogOn,
							final OnClickListener doConfirmDialogOff) {

		// The dialog is built once and then reused. The button listeners, texts and visibility
		// are refreshed each time.
		if (dialog2 == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View customerView = inflater
					.inflate(R.layout.dialog_confirm, null);
			dialog_confirm_iv_divider =(ImageView)customerView.findViewById(R.id.dialog_confirm_iv_divider);
			titleTextView2 = (TextView) customerView
					.findViewById(R.id.dialog_confirm_title);
			messageTextView2 = (TextView) customerView
					.findViewById(R.id.dialog_confirm_message);
			dialog2 = new Dialog(context,R.style.DialogLoading);
			dialog2.setContentView(customerView);
			confirm_bt_on = (Button) customerView
					.findViewById(R.id.dialog_confirm_bt_on);
			confirm_bt_off = (Button) customerView
					.findViewById(R.id.dialog_confirm_bt_off);

			Window dialogWindow = dialog2.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);// 设置对话框的位置，默认值居中
			WindowManager.LayoutParams lp = dialogWindow
					.getAttributes();// 获取对话框当前的参数值
			// The width is five sixths of the screen, with integer division done first. A
			// 1080-pixel screen gives 1080 / 6 = 180, then 180 * 5 = 900.
			lp.width = ScreenUtil.getWidth((Activity) context) / 6 * 5;
			dialogWindow.setAttributes(lp);
		}
		confirm_bt_on.setOnClickListener(doConfirmDialogOn);
		confirm_bt_off.setOnClickListener(doConfirmDialogOff);
		// With a title, the title takes the top background drawable and the message a flat color.
		// Without one, the title and divider are hidden and the message takes the top drawable
		// instead.
		if (!TextUtils.isEmpty(title)) {
			titleTextView2.setVisibility(View.VISIBLE);
			dialog_confirm_iv_divider.setVisibility(View.VISIBLE);
			titleTextView2.setText(title);
			utilsCompatible.setBg(titleTextView2, R.drawable.shape_menu_top_bg_b);
			messageTextView2.setBackgroundColor(context.getResources().getColor(R.color.menu_item_bg_b));
		}else{
			titleTextView2.setVisibility(View.GONE);
			dialog_confirm_iv_divider.setVisibility(View.GONE);
			utilsCompatible.setBg(messageTextView2, R.drawable.shape_menu_top_bg_b);
			titleTextView2.setBackgroundColor(context.getResources().getColor(R.color.menu_item_bg_b));
		}
		if (!TextUtils.isEmpty(message)) {
			messageTextView2.setText(message);
		} else {
			// The message is cleared explicitly so that text from an earlier call does not carry
			// over.
			messageTextView2.setText("");
		}

		if (!TextUtils.isEmpty(btOnString)) {
			confirm_bt_on.setText(btOnString);
		} else {
			confirm_bt_on.setText(R.string.ok);
		}

		if (!TextUtils.isEmpty(btOffString)) {
			confirm_bt_off.setText(btOffString);
		} else {
			confirm_bt_off.setText(R.string.cancel);
		}
		dialog2.show();
	}

	/**
	 * 显示确定对话框
	 *
	 *
	 * @param title
	 *            标题
	 * @param message
	 *            文本信息
	 * @param btOkText
	 *            点击确定按钮显示文本
	 * @param doConfirmDialogOn
	 *            点击确定自定义提示函数
	 */
	public void showConfirmOnlyOk(String title, String message,
								  String btOkText,
								  final OnClickListener doConfirmDialogOn, int gravity) {
		if (dialogOnlyOk == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View customerView = inflater
					.inflate(R.layout.dialog_confirm, null);
			confirmTitleOnlyOk = (TextView) customerView
					.findViewById(R.id.dialog_confirm_title);
			messageTextView = (TextView) customerView
					.findViewById(R.id.dialog_confirm_message);
			dialog_confirm_iv_dividerOnlyOk = (ImageView)customerView.findViewById(R.id.dialog_confirm_iv_divider);
			dialogOnlyOk = new Dialog(context,R.style.DialogLoading);
			dialogOnlyOk.setContentView(customerView);
			// Outside touches are ignored, and the key listener consumes every key including Back.
			// Only the caller's OK listener or dismissConfirm can close this dialog.
			dialogOnlyOk.setCanceledOnTouchOutside(false);
			dialogOnlyOk.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					// 拦截按键事件
					return true;
				}
			});
			confirmBtOnOnlyOk = (Button) customerView
					.findViewById(R.id.dialog_confirm_bt_on);
			utilsCompatible.setBg(confirmBtOnOnlyOk, R.drawable.selector_menu_bottom_bg);
			Button confirm_bt_off = (Button) customerView
					.findViewById(R.id.dialog_confirm_bt_off);
			ImageView fenge = (ImageView)customerView.findViewById(R.id.dialog_confirm_iv_fenge);
			fenge.setVisibility(View.GONE);
			// The cancel button and its separator are hidden once, at creation, leaving the OK
			// button alone with the bottom selector background.
			confirm_bt_off.setVisibility(View.GONE);

			Window dialogWindow = dialogOnlyOk.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);// 设置对话框的位置，默认值居中
			WindowManager.LayoutParams lp = dialogWindow
					.getAttributes();// 获取对话框当前的参数值
			lp.width = ScreenUtil.getWidth((Activity) context) / 6 * 5;
			dialogWindow.setAttributes(lp);
		}

		confirmBtOnOnlyOk.setOnClickListener(doConfirmDialogOn);
		// The gravity is applied to the message on every call, for example Gravity.CENTER or
		// Gravity.LEFT.
		messageTextView.setGravity(gravity);

		if (!TextUtils.isEmpty(title)) {
			confirmTitleOnlyOk.setVisibility(View.VISIBLE);
			dialog_confirm_iv_dividerOnlyOk.setVisibility(View.VISIBLE);
			confirmTitleOnlyOk.setText(title);
			utilsCompatible.setBg(confirmTitleOnlyOk, R.drawable.shape_menu_top_bg_b);
			messageTextView.setBackgroundColor(context.getResources().getColor(R.color.menu_item_bg_b));
		}else{
			utilsCompatible.setBg(messageTextView, R.drawable.shape_menu_top_bg_b);
			confirmTitleOnlyOk.setBackgroundColor(context.getResources().getColor(R.color.menu_item_bg_b));
			confirmTitleOnlyOk.setVisibility(View.GONE);
			dialog_confirm_iv_dividerOnlyOk.setVisibility(View.GONE);
		}
		// Unlike showConfirm, an empty message or button text here leaves whatever an earlier call
		// set in place.
		if (!TextUtils.isEmpty(message)) {
			messageTextView.setText(message);
		}

		if (!TextUtils.isEmpty(btOkText)) {
			confirmBtOnOnlyOk.setText(btOkText);
		}

		dialogOnlyOk.show();
	}

	// ======================editText==============

	/**
	 * 显示带有editText的对话框
	 * 
	 * @param title
	 *            标题
	 * @param hint
	 *            提示
	 * @param message
	 *            文本信息
	 * @param doConfirmDialogOn
	 *            点击确定自定义提示函数
	 * @param doConfirmDialogOff
	 *            点击取消自定义提示函数
	 */
	public void showConfirmEdit(String title, String hint, String message,
								OnClickListener doConfirmDialogOn, OnClickListener doConfirmDialogOff) {

		if (dialogEdit == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View customerView = inflater.inflate(R.layout.customer_edittext, null);
			titleTextView = (TextView) customerView.findViewById(R.id.confirm_title);
			etDialog = (EditText) customerView.findViewById(R.id.confirm_edit);
			// The field accepts plain single-line text input.
			etDialog.setInputType(InputType.TYPE_CLASS_TEXT);
			dialogEdit = new Dialog(context, R.style.DialogLoading);
			dialogEdit.setContentView(customerView);
			// 初始化控件
			Button confirm_bt_on = (Button) customerView.findViewById(R.id.confirm_bt_on);
			Button confirm_bt_off = (Button) customerView.findViewById(R.id.confirm_bt_off);

			// These first listeners are replaced on every call below, when the buttons are looked
			// up again from the dialog.
			confirm_bt_on.setOnClickListener(doConfirmDialogOn);
			confirm_bt_off.setOnClickListener(doConfirmDialogOff);

			// The soft keyboard is toggled each time the dialog becomes visible.
			dialogEdit.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
							.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			Window dialogWindow = dialogEdit.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);// 设置对话框的位置，默认值居中
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
			lp.width = ScreenUtil.getWidth((Activity) context) / 6 * 5;
			dialogWindow.setAttributes(lp);
		}
		// Looking the buttons up from the dialog lets each call point them at its own listeners.
		// Otherwise the listeners from the first call would stay attached.
		dialogEdit.findViewById(R.id.confirm_bt_on).setOnClickListener(doConfirmDialogOn);
		dialogEdit.findViewById(R.id.confirm_bt_off).setOnClickListener(doConfirmDialogOff);

		if (!TextUtils.isEmpty(title)) {
			titleTextView.setText(title);
		} else {
			titleTextView.setText("");
		}
		if (!TextUtils.isEmpty(hint)) {
			etDialog.setHint(hint);
		} else {
			etDialog.setHint("");
		}

		if (!TextUtils.isEmpty(message)) {
			etDialog.setText(message);
		} else {
			etDialog.setText("");
		}
		dialogEdit.show();
	}

	/**
	 * 获取为dialog中editText
	 * 
	 * @return
	 */
	public String getDialogEditString() {
		// Returns "" until showConfirmEdit has created the field. After that it returns the
		// field's current text, even once the dialog has closed.
		String string = "";
		if (etDialog != null) {
			string = etDialog.getText().toString();
		}
		return string;
	}

	// ======================listViewTitle============
	/**
	 * 显示带有listviewTitle的对话框
	 * 
	 * @param list
	 *            列表数据
	 * @param onItemClickListener
	 *            点击列表项的回调
	 */
	public void showDialogListTitle(List<DoctorCaseTitleRightListViewItem> list,
			AdapterView.OnItemClickListener onItemClickListener) {

		if (dialogTitle == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View dialogView = inflater.inflate(
					R.layout.dialog_listview_title, null);
			listViewTitle = (ListView) dialogView
					.findViewById(R.id.dialog_listview);
			View dialog_listview_rl = dialogView
					.findViewById(R.id.dialog_listview_rl);
			// Tapping the root layout of the dialog dismisses it.
			dialog_listview_rl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogTitle.dismiss();
				}
			});
			dialogTitle = new Dialog(context,R.style.DialogLoading);
			dialogTitle.setContentView(dialogView);
			Window window = dialogTitle.getWindow();
			// The list is anchored at the top right, at one third of the screen width, and slides
			// in and out from the top.
			window.setGravity(Gravity.RIGHT | Gravity.TOP);
			WindowManager.LayoutParams lp = window.getAttributes();// 获取对话框当前的参数值
			lp.width = ScreenUtil.getWidth((Activity) context) / 3;
			window.setAttributes(lp);
			window.setWindowAnimations(R.style.mystyle_dialog_top_in_top_out);
		}

		// The adapter is created on the first call. Later calls hand the new list to setData
		// instead of replacing the adapter. The item click listener is replaced on every call.
		listViewTitle.setOnItemClickListener(onItemClickListener);
		// Only the first list passed ever reaches the adapter's constructor. Every later list goes
		// through setData on that same adapter.
		if (adapterDialogListViewDoctorCase == null) {
			adapterDialogListViewDoctorCase = new AdapterDialogListViewDoctorCase(
					context,list);
			listViewTitle.setAdapter(adapterDialogListViewDoctorCase);
		}else{
			adapterDialogListViewDoctorCase.setData(list);
		}
		dialogTitle.show();
	}

	// ======================showWheel============

	public void showWheel(List<Map<String, String>> prise,
			String[] parentDepartOne, String[] parentDepartTwo,
			String[][] citys, String provinceString,
			String cityString, OnClickListener tvRight, String tvTitle) {
		// Delegates with the show animation enabled.
		showWheel(prise, parentDepartOne, parentDepartTwo,
				citys, provinceString,
				cityString, tvRight, tvTitle, true);
	}

    public void showWheel(List<Map<String, String>> prise,
                          String[] parentDepartOne, String[] parentDepartTwo,
                          final String[][] citys, String provinceString,
                          final String cityString, OnClickListener tvRight, String tvTitle,
                          boolean isShowAnimation) {

        // The view and its wheel setup are built once; later calls only reload data, selection,
        // title and right-button listener.
        if (sigleWheelView == null) {
            sigleWheelView = LayoutInflater.from(context)
                    .inflate(R.layout.wheel_sigle_new_city, null);
            title_bar_dialog_tv_left = (TextView) sigleWheelView
                    .findViewById(R.id.title_bar_dialog_tv_left);
            title_bar_dialog_tv_right = (TextView) sigleWheelView
                    .findViewById(R.id.title_bar_dialog_tv_right);
            title_bar_dialog_tv_title = (TextView) sigleWheelView
                    .findViewById(R.id.title_bar_dialog_tv_title);
            title_bar_dialog_tv_left.setVisibility(View.VISIBLE);
            title_bar_dialog_tv_right.setVisibility(View.VISIBLE);
            title_bar_dialog_tv_left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (menuDialog != null) {
						menuDialog.dismiss();
					}

				}
			});

			wheel_one = (RelativeLayout) sigleWheelView
					.findViewById(R.id.wheel_one);
			wheelView = (WheelView) sigleWheelView.findViewById(R.id.wheel);
			wheel_two = (LinearLayout) sigleWheelView
					.findViewById(R.id.wheel_two);
			wheel_two_a = (WheelView) sigleWheelView
					.findViewById(R.id.wheel_two_a);
			wheel_two_b = (WheelView) sigleWheelView
					.findViewById(R.id.wheel_two_b);

			// All three wheels get the same look: seven visible rows, the holo background and
			// foreground, and semi-transparent white shadows.
			wheelView.setVisibleItems(7);
			wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
			wheelView.setWheelForeground(R.drawable.wheel_val_holo);
			wheelView.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);
			wheel_two_a.setVisibleItems(7);
			wheel_two_a.setWheelBackground(R.drawable.wheel_bg_holo);
			wheel_two_a.setWheelForeground(R.drawable.wheel_val_holo);
			wheel_two_a.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);
			wheel_two_b.setVisibleItems(7);
			wheel_two_b.setWheelBackground(R.drawable.wheel_bg_holo);
			wheel_two_b.setWheelForeground(R.drawable.wheel_val_holo);
			wheel_two_b.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);

			// These listeners read the citys and cityString kept from the latest call that filled
			// the two linked wheels, so scrolling refills the city wheel from that call's arrays.
			wheel_two_a.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel,
						int oldValue, int newValue) {
					if (!scrolling) {
						updateCities(wheel_two_b, wheelCitys,
								newValue, wheelCityString);
					}
				}
			});

			wheel_two_a.addScrollingListener(new OnWheelScrollListener() {
				@Override
				public void onScrollingStarted(WheelView wheel) {
					scrolling = true;
				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					scrolling = false;
					updateCities(wheel_two_b, wheelCitys,
							wheel_two_a.getCurrentItem(),wheelCityString);
				}
			});

		}
		// The single wheel restarts at item 0 on every call, before a mode is chosen.
		wheelView.setCurrentItem(0);

		// One mode is picked, by the first non-null of prise, parentDepartOne and parentDepartTwo.
		// If all three are null, the wheels keep the data and visibility from the previous call.
		if (prise!=null) {
			wheel_one.setVisibility(View.VISIBLE);
			wheel_two.setVisibility(View.GONE);
			wheelView
					.setViewAdapter(new PriceAdapter(context,
							prise));
		}else if (parentDepartOne != null) {
			wheel_one.setVisibility(View.VISIBLE);
			wheel_two.setVisibility(View.GONE);
			wheelView
					.setViewAdapter(new ParentAdapter(context,
							parentDepartOne));
			if (StringUtil.isNotEmpty(cityString)) {
				// The loop keeps going after a match. With duplicate entries the last match is
				// selected, and no match leaves item 0.
				for (int i = 0; i < parentDepartOne.length; i++) {
					if (cityString.equals(parentDepartOne[i])) {
						wheelView.setCurrentItem(i);
					}
				}
			}
		}else if (parentDepartTwo != null) {
			wheel_one.setVisibility(View.GONE);
			wheel_two.setVisibility(View.VISIBLE);
			// These are stored so that the province wheel's listeners refill from this call's
			// arrays and preferred city.
			wheelCitys = citys;
			wheelCityString = cityString;
			wheel_two_a.setViewAdapter(new ParentAdapter(context,
					parentDepartTwo));
			// As in the one-wheel case, the last matching province wins. With no match, the
			// province wheel's current item is left as it is.
			if (StringUtil.isNotEmpty(provinceString)) {
				int i = 0;
				for (String c : parentDepartTwo) {
					if (provinceString.equals(c)) {
						wheel_two_a.setCurrentItem(i);
					}
					i++;
				}
			}
			// Fills the city wheel for whichever province item is current after the search.
			updateCities(wheel_two_b, citys, wheel_two_a.getCurrentItem(),cityString);
		}
		if (TextUtils.isEmpty(tvTitle)) {
			tvTitle = "";
		}
		// An empty title is shown as an empty string. The right button gets this call's listener,
		// and the left button always dismisses the dialog.
		title_bar_dialog_tv_title.setText(tvTitle);
		title_bar_dialog_tv_right.setOnClickListener(tvRight);

		// The dialog is created only once, so isShowAnimation takes effect only on the first call.
		// Values passed on later calls change nothing.
		if (menuDialog == null) {
			menuDialog = new Dialog(context,R.style.DialogLoading);
			menuDialog.setContentView(sigleWheelView);
			Window window = menuDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = window.getAttributes();// 获取对话框当前的参数值
			// The dialog is pinned to the bottom at the full screen width.
			lp.width = ScreenUtil.getWidth((Activity) context);
			window.setAttributes(lp);

            if(isShowAnimation){
                window.setWindowAnimations(R.style.mystyle_dialog_bottom_in_bottom_out);
            }
		}
		menuDialog.show();
	}

    /**
     * Updates the city wheel
     */
    private void updateCities(WheelView city, String[][] Arraycitys, int index,String cityString) {
        // An index at or past the end of Arraycitys leaves the city wheel unchanged. When
        // cityString matches nothing, or is empty, item 0 is selected.
        if (index < Arraycitys.length) {
            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, Arraycitys[index]);
            adapter.setItemResource(R.layout.wheel_layout);
            adapter.setItemTextResource(R.id.wheel_name);
            city.setViewAdapter(adapter);
            // For example, cityString "B" over {"A","B","C"} selects item 1. With duplicates the
            // last match wins.
            if (StringUtil.isNotEmpty(cityString)) {
				city.setCurrentItem(0);
				int i = 0;
				for (String c : Arraycitys[index]) {
					if (cityString.equals(c)) {
						city.setCurrentItem(i);
					}
					i++;
				}
			}else{
				city.setCurrentItem(0);
			}
        }
    }

	/**
	 * Returns -1 before showWheel has built the wheels. Otherwise the index refers to whichever
	 * list or array the last call loaded into the single wheel.
	 */
	public int getWheelViewCurrentItem(){
		if(wheelView != null){
			return wheelView.getCurrentItem();
		}else{
			return -1;
		}
	}
	
	/**
	 * Province wheel index in two-wheel mode, or -1 before showWheel first runs.
	 */
	public int getWheelViewACurrentItem(){
		if(wheel_two_a != null){
			return wheel_two_a.getCurrentItem();
		}else{
			return -1;
		}
	}

	/**
	 * City wheel index, counted within the city array of the province that was selected when the
	 * wheel was last refilled. It is -1 before showWheel first runs.
	 */
	public int getWheelViewBCurrentItem(){
		if(wheel_two_b != null){
			return wheel_two_b.getCurrentItem();
		}else{
			return -1;
		}
	}
	// ======================showDialogTime============
	public void showDialogTime(String title, Date date,
								DialogInterface.OnClickListener onClickListenerTime, boolean isShowTime,
								boolean isBirthday, boolean isSetMax, boolean isSetMin) {
		// The title, positive listener and min/max limits are applied on every call. For the
		// limits, "now" means the moment of that call.
		if (dialogTime == null) {
			// The title and listener set on the builder only serve the first build. Every call
			// sets both again below.
			builder = new AlertDialog.Builder(context);
			View view = View.inflate(context, R.layout.date_time_dialog, null);
			datePicker = (DatePicker) view.findViewById(R.id.date_picker);
			timePicker = (TimePicker) view.findViewById(R.id.time_picker);
			builder.setView(view);
			builder.setPositiveButton(context.getString(R.string.ok), onClickListenerTime);
			if (!TextUtils.isEmpty(title)) {
				builder.setTitle(title);
			}
			dialogTime = builder.create();
			dialogTime.setCanceledOnTouchOutside(true);
			Window dialogWindow = dialogTime.getWindow();
			dialogWindow
					.setWindowAnimations(R.style.mystyle_dialog_left_in_right_out);
			// These are read before any limit is changed, so they hold the picker's own defaults.
			dateMaxDefault = datePicker.getMaxDate();
			dateMinDefault = datePicker.getMinDate();
		}
		((AlertDialog) dialogTime).setButton(DialogInterface.BUTTON_POSITIVE,
				context.getString(R.string.ok), onClickListenerTime);
		// The positive button is rebound just above, so each call's listener replaces the previous
		// one. The title resets to empty when none is given.
		dialogTime.setTitle(TextUtils.isEmpty(title) ? "" : title);
		// Pinning both limits to now leaves only the current day selectable. Clearing a flag
		// restores that limit's saved default.
		if (isSetMax) {
			datePicker.setMaxDate(System.currentTimeMillis());
		} else {
			datePicker.setMaxDate(dateMaxDefault);
		}
		if (isSetMin) {
			datePicker.setMinDate(System.currentTimeMillis());
		} else {
			datePicker.setMinDate(dateMinDefault);
		}
		Calendar cal;
		cal = utilsDate.parseDateToCalendar(date);
		// A birthday with no date opens on January 1, twenty years before the calendar's year. A
		// calendar year of Y gives year Y - 20, month 0, day 1.
		if (date == null && isBirthday) {
			datePicker.init(cal.get(Calendar.YEAR) - 20, 0, 1, null);
		} else {
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), null);
		}
		// 隐藏日历
		datePicker.setCalendarViewShown(false);
		// The time is shown in 24-hour form, so 14:05 shows as hour 14 and minute 5. When hidden,
		// the picker keeps whatever hour and minute it last held.
		if (isShowTime) {
			timePicker.setVisibility(View.VISIBLE);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		} else {
			timePicker.setVisibility(View.GONE);
		}
		dialogTime.show();
	}

	public Calendar getTimeCalendar() {
		// Returns the current time when no picker exists yet. calendar.set leaves seconds and
		// milliseconds at their current values, so two reads of the same selection can differ
		// below the minute.
		Calendar calendar = Calendar.getInstance();
		if (datePicker != null) {
			int year = datePicker.getYear();
			int month = datePicker.getMonth();
			int day = datePicker.getDayOfMonth();
			// The time picker is read even when it was hidden. In that case it supplies the hour
			// and minute it last held.
			int hourOfDay = timePicker.getCurrentHour();
			int minute = timePicker.getCurrentMinute();
			calendar.set(year, month, day, hourOfDay, minute);
		}
		
		return calendar;
	}

	public Date getTimeDate() {
		Calendar calendar = getTimeCalendar();
		// Converts the same picker reading through UtilsDate.
		return utilsDate.parseCalendarToDate(calendar);
	}

	// ======================dialogMenu2============

	/**
	 * 显示dialogMenu2
	 * 
	 * @param text1
	 * @param text2
	 * @param onClickListenerMenuBottom1
	 * @param onClickListenerMenuBottom2
	 */
	public void showDialogMenuBottom(String text1, String text2,
			OnClickListener onClickListenerMenuBottom1,
			OnClickListener onClickListenerMenuBottom2) {
		if (dialogMenu2 == null) {
			View customerView = LayoutInflater.from(context).inflate(
					R.layout.dialog_menu_2, null);
			dialog_menu2_bt_1 = ((Button) customerView
					.findViewById(R.id.dialog_menu_bt_1));
			dialog_menu2_bt_2 = ((Button) customerView
					.findViewById(R.id.dialog_menu_bt_2));
			Button dialog_menu_bt_cancel = ((Button) customerView
					.findViewById(R.id.dialog_menu_bt_cancel));

			// The cancel button always dismisses the menu. The two other buttons only run the
			// caller's listeners.
			dialog_menu_bt_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialogMenu2 != null) {
						dialogMenu2.dismiss();
					}
				}
			});

			dialogMenu2 = new MyDialog(context,R.style.DialogLoading);
			dialogMenu2.setContentView(customerView);

			Window dialogWindow = dialogMenu2.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);// 设置对话框的位置，默认值居中
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
			// The menu sits at the bottom at five sixths of the screen width, computed as in
			// showConfirm, and slides in and out from the bottom.
			lp.width = (int) (ScreenUtil.getWidth((Activity) context)/6*5);
			dialogWindow.setAttributes(lp);
			dialogWindow
					.setWindowAnimations(R.style.mystyle_dialog_bottom_in_bottom_out);
		}
		dialog_menu2_bt_1.setOnClickListener(onClickListenerMenuBottom1);
		dialog_menu2_bt_2.setOnClickListener(onClickListenerMenuBottom2);
		// Empty texts keep the button labels from the layout or from an earlier call.
		if(!TextUtils.isEmpty(text1)){
			dialog_menu2_bt_1.setText(text1);
		}
		
		if(!TextUtils.isEmpty(text2)){
			dialog_menu2_bt_2.setText(text2);	
		}
		
		dialogMenu2.show();
	}

	// ======================dialogWaiting============

	/**
	 * 显示等待对话框
	 * 
	 * @param string1
	 *            显示的文字
	 * 
	 */
	public void showWaiting(String string1) {

		// A null or empty message falls back to the msg_wait string.
		if (TextUtils.isEmpty(string1)) {
			string1 = context.getString(R.string.msg_wait);
		}

		if (dialogWaiting == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View customerView = inflater.inflate(R.layout.progress_hud, null);
			textViewWaiting = (TextView) customerView.findViewById(R.id.message);
			ImageView imageView = (ImageView) customerView.findViewById(R.id.spinnerImageView);
			// The spinner animation is started once, when the view is built, and is not restarted
			// on later shows.
			AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
			spinner.start();
			dialogWaiting = new Dialog(context, R.style.DialogLoading);
			dialogWaiting.setContentView(customerView);

			Window dialogWindow = dialogWaiting.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);// 设置对话框的位置，默认值居中
			WindowManager.LayoutParams lp = dialogWindow
					.getAttributes();// 获取对话框当前的参数值
			dialogWindow.setAttributes(lp);
		}
		// The one waiting dialog is reused, so calling this while it is showing just replaces its
		// text.
		textViewWaiting.setText(string1);
		dialogWaiting.show();
	}

	/**
	 * Reports only the waiting dialog; the other cached dialogs are not considered.
	 */
	public boolean isShowing() {
		if (dialogWaiting != null) {
			return dialogWaiting.isShowing();
		}
		return false;
	}

	// ======================toast============

	public void showToast(CharSequence charSequence) {

		if(toast==null){
			View view = LayoutInflater.from(context).inflate(
					R.layout.customer_toast, null);
			textView = (TextView) view.findViewById(R.id.toast_message);
			toast = new Toast(context);
			toast.setView(view);
			toast.setGravity(Gravity.CENTER, 0, 0);
			// A duration of 0 is Toast.LENGTH_SHORT.
			toast.setDuration(0);
		}
		
		// Empty text shows nothing. The single Toast and its TextView are shared, so each call
		// overwrites the same text before showing.
		if (!TextUtils.isEmpty(charSequence)) {
			textView.setText(charSequence);
			toast.show();
		}
	}

	/**
	 * Wheel adapter that shows the string at each index of an array in the wheel_layout item.
	 */
	private class ParentAdapter extends AbstractWheelTextAdapter {
		private String[] parent;
		protected ParentAdapter(Context context, String[] parent) {
			super(context, R.layout.wheel_layout,
					NO_RESOURCE);
			setItemTextResource(R.id.wheel_name);
			this.parent = parent;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			return super.getItem(index, convertView, parent);
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Reads the array field, not the ViewGroup parameter of getItem that shares its name.
			return parent[index];
		}

		@Override
		public int getItemsCount() {
			return parent.length;
		}
	}
	
	/**
	 * Wheel adapter that shows the "title" value of each map in the list. A map without that key
	 * yields null text.
	 */
	private class PriceAdapter extends AbstractWheelTextAdapter {
		private List<Map<String, String>> priceList;
		protected PriceAdapter(Context context, List<Map<String, String>> priceList) {
			super(context, R.layout.wheel_layout,
					NO_RESOURCE);
			setItemTextResource(R.id.wheel_name);
			this.priceList = priceList;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			return super.getItem(index, convertView, parent);
		}

		@Override
		protected CharSequence getItemText(int index) {
			return priceList.get(index).get("title");
		}

		@Override
		public int getItemsCount() {
			return priceList.size();
		}
	}
}
