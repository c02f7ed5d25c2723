/*
 * An Android screen that collects an applicant's details for a research consultation and posts
 * them to a server. Listeners on the ID number, phone and email fields check each value when the
 * field loses focus. Gender is picked from a wheel dialog and birthday from a date dialog; each
 * dialog is built on first use and reused afterwards. On submit, required fields are checked in a
 * fixed order, and if the network is available the form is sent as a POST whose success message
 * reaches doSuccess through handlerNet.
 */
package com.melraro.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.utils.UtilsRegularExpressions;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class ActivityConsultApply extends BaseNavigateActivity{
	private static final String TAG = "ActivityConsultApply";
	private EditText consult_tv_apply_name;
	private EditText consult_apply_tv_id_num;
	private EditText consult_apply_tv_organization_name;
	private EditText consult_apply_tv_phone_num;
	private EditText consult_apply_tv_email;
	private EditText consult_apply_tv_address;

	private RelativeLayout consult_apply_rl_gender;
	private RelativeLayout consult_apply_rl_birthday;
	private TextView consult_apply_tv_gender;
	private TextView consult_apply_tv_birthday;
	private Button consult_apply_bt_ok;

	private UtilsDialog utilsDialog;
	private UtilsRegularExpressions utilsRegularExpressions;

	/**
	 * Read from the launching intent's "scientificResearchId" extra and sent as the "id"
	 * parameter; it is null when the extra is absent.
	 */
	private String scientificResearchId;

	/**
	 * Created on the first showDate call and reused to work out the picker's starting date.
	 */
	private Calendar cal;

	/**
	 * dialogDate and datePicker are created together on the first showDate call; onClickDialogDate
	 * reads the picker, so it assumes that call has happened.
	 */
	private Dialog dialogDate;

	private DatePicker datePicker;

	/**
	 * These wheel views are inflated once in showWheel; onClickWheelButton reads wheelView's
	 * current index.
	 */
	private View sigleWheelView;
	private Dialog menuDialog;
	private RelativeLayout wheel_one;
	private WheelView wheelView;

	/**
	 * Labels shown in the gender wheel; initNet maps them back to "1" and "2" when submitting.
	 */
	private String[] gender = {"男","女"};
	private String[] genderCode = {"1","2"};


	/**
	 * Passed to NetGetPost; only what == 1 is handled, so any other message code is silently
	 * ignored.
	 */
	private Handler handlerNet = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				doSuccess(msg.obj);
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_apply);
		// initView must run before initListener, because the listeners attach to the views it
		// looks up.
		initView();
		initData();
		initListener();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		consult_tv_apply_name = (EditText) findViewById(R.id.consult_tv_apply_name);
		consult_apply_tv_id_num = (EditText) findViewById(R.id.consult_apply_tv_id_num);
		consult_apply_tv_organization_name = (EditText) findViewById(R.id.consult_apply_tv_organization_name);
		consult_apply_tv_phone_num = (EditText) findViewById(R.id.consult_apply_tv_phone_num);
		consult_apply_tv_email = (EditText) findViewById(R.id.consult_apply_tv_email);
		consult_apply_tv_address = (EditText) findViewById(R.id.consult_apply_tv_address);

		consult_apply_rl_gender=(RelativeLayout) findViewById(R.id.consult_apply_rl_gender);
		consult_apply_rl_birthday = (RelativeLayout) findViewById(R.id.consult_apply_rl_birthday);
		consult_apply_tv_gender = (TextView) findViewById(R.id.consult_apply_tv_gender);
		consult_apply_tv_birthday = (TextView) findViewById(R.id.consult_apply_tv_birthday);
		consult_apply_bt_ok = (Button) findViewById(R.id.consult_apply_bt_ok);
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		utilsDialog = new UtilsDialog(this);
		utilsRegularExpressions = new UtilsRegularExpressions();
		scientificResearchId = getIntent().getStringExtra("scientificResearchId");
	}
	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		// The focus-loss checks only show a warning; initNet does not repeat them, so an invalid
		// ID number, phone or email can still be submitted.
		consult_apply_tv_id_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String idNumber = StringUtil.formatBlankSpace(consult_apply_tv_id_num.getText().toString());
					if (!TextUtils.isEmpty(idNumber)) {
						if (!utilsRegularExpressions.validationIdNumber(idNumber)) {
							utilsDialog.showToast(getString(R.string.consult_apply_info_id_number_error));

						}
					}
				}
			}
		});

		consult_apply_tv_phone_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String phoneNumber = StringUtil.formatBlankSpace(consult_apply_tv_phone_num.getText().toString());
					if (!TextUtils.isEmpty(phoneNumber)) {
						if (!utilsRegularExpressions.validationPhoneNumber(phoneNumber)) {
							utilsDialog.showToast(getString(R.string.consult_apply_info_phone_number_error));
						}
					}
				}
			}
		});

		consult_apply_tv_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String email = StringUtil.formatBlankSpace(consult_apply_tv_email.getText().toString());
					if (!TextUtils.isEmpty(email)) {
						if (!utilsRegularExpressions.validationEmail(email)) {
							utilsDialog.showToast(getString(R.string.consult_apply_info_email_error));

						}
					}
				}
			}
		});

		consult_apply_rl_gender.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWheel(gender);
			}
		});
		consult_apply_rl_birthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDate();
			}
		});
		consult_apply_bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initNet();
			}
		});
	}
	/**
	 * Builds the request through nested checks: name, gender, birthday, company, phone and email
	 * are required, in that order, and the first empty one shows its toast and stops. ID number
	 * and address are added only when filled. When the network is unavailable, nothing is sent and
	 * this method shows no message.
	 */
	private void initNet() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", scientificResearchId);
		String name = StringUtil.formatBlankSpace(consult_tv_apply_name.getText().toString());
		if (TextUtils.isEmpty(name)) {
			utilsDialog.showToast(getString(R.string.consult_apply_info_name_null));
		} else {
			params.put("name", name);
			String gender = StringUtil.formatBlankSpace(consult_apply_tv_gender.getText().toString());
			if (TextUtils.isEmpty(gender)) {
				utilsDialog.showToast(getString(R.string.consult_apply_info_gender_null));
			} else {
				// Maps the displayed label to the server code, e.g. "女" becomes "2"; any other
				// text is sent unchanged.
				if (gender.equals("男")) {
					gender = "1";
				} else if (gender.equals("女")) {
					gender = "2";
				}
				params.put("gender", gender);
				String birthday = StringUtil.formatBlankSpace(consult_apply_tv_birthday.getText().toString());
				if (TextUtils.isEmpty(birthday)) {
					utilsDialog.showToast(getString(R.string.consult_apply_info_birthday_null));
				} else {
					// The field holds text produced by DatetimeUtil.parseDateWithWeekDay in
					// onClickDialogDate; it goes through formatDateWithWeekDay before sending.
					params.put("birthday", DatetimeUtil.formatDateWithWeekDay(consult_apply_tv_birthday.getText().toString()));
					String identity_id = StringUtil.formatBlankSpace(consult_apply_tv_id_num.getText().toString());
					if (!TextUtils.isEmpty(identity_id)) {
						params.put("identity_id", identity_id);
					}
					String company = StringUtil.formatBlankSpace(consult_apply_tv_organization_name.getText().toString());
					if (TextUtils.isEmpty(company)) {
						utilsDialog.showToast(getString(R.string.consult_apply_info_organization_name_null));
					} else {
						params.put("company", company);
						String phone_number = StringUtil.formatBlankSpace(consult_apply_tv_phone_num.getText().toString());
						if (TextUtils.isEmpty(phone_number)) {
							utilsDialog.showToast(getString(R.string.consult_apply_info_phone_number_null));
						} else {
							params.put("phone_number", phone_number);
							String email = StringUtil.formatBlankSpace(consult_apply_tv_email.getText().toString());
							if (TextUtils.isEmpty(email)) {
								utilsDialog.showToast(getString(R.string.consult_apply_info_emali_null));
							} else {
								params.put("email", email);
								String address = StringUtil.formatBlankSpace(consult_apply_tv_address.getText().toString());
								if (!TextUtils.isEmpty(address)) {
									params.put("address", address);
								}
								// The URL is logged at error level on every submit.
								if (NetworkUtil.isNetworkAvailable(this)) {
									String url = ServiceConstants.BASEURL + ServiceConstants.POST_RESEARCH_ADD;
									LogUtil.e(TAG, "##-->>url" + url);
									NetGetPost netGetPost = new NetGetPost(this, handlerNet);
									netGetPost.execute(url, params,getString(R.string.msg_loading), "POST");
								}
							}

						}
					}
				}
			}
		}
	}
	@Override
	protected void doSuccess(Object obj) {
		super.doSuccess(obj);
		utilsDialog.showToast(getString(R.string.consult_apply_info_success));
		try {
			if (obj != null) {
				if(!TextUtils.isEmpty(obj.toString())){
					LogUtil.v(TAG, "##-->>doSuccess():" + obj.toString());
				}
			}
		} catch (Exception e) {
		}
		onClickTopBack(null);
	}

	/**
	 * Only the wheel_yes id copies the selected label into the gender field; any other id just
	 * dismisses the dialog. Indexing gender[] assumes showWheel was given that same array.
	 */
	public void onClickWheelButton(View v) {
		switch (v.getId()) {
			case R.id.wheel_yes:
				consult_apply_tv_gender.setText(gender[wheelView.getCurrentItem()]);
				break;
			default:
				break;
		}
		if (menuDialog != null) {
			menuDialog.dismiss();
		}
	}
	/**
	 * 选择日期
	 */
	public void onClickDialogDate(View v) {
		switch (v.getId()) {
			case R.id.dialog_date_iv_yes:
				StringBuffer sb = new StringBuffer();
				sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
						datePicker.getDayOfMonth()));
				consult_apply_tv_birthday.setText(DatetimeUtil.parseDateWithWeekDay(sb.toString()));
				break;
			default:
				break;
		}
		if (dialogDate != null) {
			dialogDate.dismiss();
		}
	}
	/**
	 * Builds the date dialog on first use, then sets the picker to the current birthday text, or
	 * to today when the field is empty.
	 */
	private void showDate() {
		if (dialogDate == null) {
			View view = getLayoutInflater().inflate(R.layout.dialog_date,
					null);
			datePicker = (DatePicker) view.findViewById(R.id.dialog_date_dp);
			// Shows only the spinner part of the picker, without its calendar view.
			datePicker.setCalendarViewShown(false);
			dialogDate = new Dialog(this, R.style.DialogLoading);
			dialogDate.setContentView(view);
			dialogDate.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_MENU) {
						dialog.dismiss();
					}
					// Returning false lets other keys, including back, keep their default dialog
					// handling.
					return false;
				}
			});
			dialogDate.getWindow().setGravity(Gravity.BOTTOM);
		}
		if (cal == null) {
			cal = Calendar.getInstance();
		}

		// Caps the picker at the current time, so future birthdays cannot be chosen.
		datePicker.setMaxDate(System.currentTimeMillis());

		String begin = consult_apply_tv_birthday.getText().toString();
		if (StringUtil.isNotEmpty(begin)) {
			// Expects the converted text to begin with a yyyy-MM-dd part before a space, e.g.
			// "1990-05-07" leads to cal.set(1990, 4, 7).
			String dateStr = DatetimeUtil.formatDateWithWeekDay(begin).split(" ")[0];
			// the text holds a 1-based month, Calendar expects a 0-based one
			cal.set(Integer.parseInt(dateStr.split("-")[0]), Integer.parseInt(dateStr.split("-")[1]) - 1,
					Integer.parseInt(dateStr.split("-")[2]));
			// Passing a null listener means picker changes are read only when the confirm button
			// is pressed.
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		} else {
			cal.setTimeInMillis(System.currentTimeMillis());
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		}
		dialogDate.show();
	}

	/**
	 * 性别选择
	 */
	public void showWheel(String[] parentDepartOne) {
		if (sigleWheelView == null) {
			sigleWheelView = getLayoutInflater().inflate(R.layout.wheel_sigle_new, null);
			wheel_one = (RelativeLayout) sigleWheelView.findViewById(R.id.wheel_one);
			wheelView = (WheelView) sigleWheelView.findViewById(R.id.wheel);
			// Two visible rows match the two gender labels.
			wheelView.setVisibleItems(2);
			wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
			wheelView.setWheelForeground(R.drawable.wheel_val_holo);
			wheelView.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);
		}
		// Resets to the first item; the loop below then moves to the label matching the current
		// gender text, or leaves 0 when none matches.
		wheelView.setCurrentItem(0);
		if (parentDepartOne != null) {
			// wheel_one is made visible only when labels are given; with a null array the previous
			// adapter stays on the wheel.
			wheel_one.setVisibility(View.VISIBLE);
			ParentAdapter parentAdapterTest = new ParentAdapter(this, parentDepartOne);
			wheelView.setViewAdapter(parentAdapterTest);
			if (StringUtil.isNotEmpty(consult_apply_tv_gender.getText().toString())) {
				String titleStr = consult_apply_tv_gender.getText().toString();
				int i = 0;
				for (String c : parentDepartOne) {
					if (titleStr.equals(c)) {
						wheelView.setCurrentItem(i);
					}
					i++;
				}
			}

		}
		// The dialog reuses sigleWheelView, so the views configured above are the ones shown each
		// time.
		if (menuDialog == null) {
			menuDialog = new Dialog(this, R.style.DialogLoading);
			menuDialog.setContentView(sigleWheelView);
			menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_MENU) {
						dialog.dismiss();
					}
					return false;
				}
			});
			menuDialog.getWindow().setGravity(Gravity.BOTTOM);

		}
		menuDialog.show();
	}

	/**
	 * Feeds a string array to the wheel, drawing each label into the wheel_name text view of the
	 * wheel_layout layout.
	 */
	private class ParentAdapter extends AbstractWheelTextAdapter {
		private String[] parent;

		// Constructor
		protected ParentAdapter(Context context, String[] parent) {
			super(context, R.layout.wheel_layout, AbstractWheelTextAdapter.NO_RESOURCE);
			setItemTextResource(R.id.wheel_name);
			this.parent = parent;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// Adds nothing to the superclass view, which already holds the text from getItemText.
			View view = super.getItem(index, convertView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// The item count is the array length, so the wheel index always matches the array
			// index.
			return parent.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return parent[index];
		}
	}
}
