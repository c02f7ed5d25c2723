/*
 * Lets the logged-in doctor choose a chat price and a phone price from lists sent by the server,
 * set a daily start and end time, and set a volunteer flag, then posts these settings. onCreate
 * loads the cached user and doctor records and requests the doctor's profile. onResume requests
 * the price list and fills the fields from the cached record. Every network reply arrives in
 * doSuccess, which uses the shared flag field to tell the profile reply and the submit reply apart
 * and treats any other reply as the price array. One wheel dialog serves both price lists; onClick
 * sets type before showWheel, and onClickWheelButton reads type to know which list the selected
 * row belongs to.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoDoctorInfoRepository;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.greenrobot.dao.DaoDoctorInfo;
import com.melraro.greenrobot.dao.DaoUserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultationSettingScreen extends BaseNavigateActivity {
	/**
	 * Id of the chosen phone price; taken from the cached record by initData, replaced by a wheel
	 * pick, and sent as tel_price_id.
	 */
	private String bookId;
	
	/*****GreenDao*********/
	private DaoDoctorInfo daoDoctorInfo;
	private DaoUserInfo daoUserInfo;
	/**
	 * Repositories created once in onCreate; they load the two records and later write back the
	 * profile reply and the submitted settings.
	 */
	private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
	private GreenDaoDoctorInfoRepository greenDaoDoctorInfoRepository;

	/**
	 * Inflated on the first showWheel and reused for both lists; only the adapter changes between
	 * calls.
	 */
	private View sigleWheelView = null;
	private WheelView wheelView = null;
	private TextView orderTextView = null;
	private TextView bookTextView = null;
	private TextView beginTime = null;
	private TextView endTime = null;
	/**
	 * Built once on the first showWheel and then only shown and dismissed.
	 */
	private Dialog menuDialog;
	private CheckBox free_clinic_cb;
	
	/**
	 * Each entry maps "title" to the label shown and "priceId" to the id sent to the server; both
	 * lists are cleared and refilled in place by every price reply.
	 */
	List<Map<String, String>> orderList = new ArrayList<Map<String, String>>();
	List<Map<String, String>> bookList = new ArrayList<Map<String, String>>();
	/**
	 * "book" or "order", set by onClick; it chooses the list and text view that setWheelViewItem
	 * and onClickWheelButton work on.
	 */
	private String type;
	/**
	 * "getDoctorInfo" while the profile request is out, "submit" after onClickSubmit, and "" once
	 * either reply has been handled.
	 */
	private String flag = "";
	/**
	 * Id of the chosen chat price, sent as talk_price_id.
	 */
	private String orderId;
	private String officeId;
	private String pofficeId;
	private String preOfficeId;
	private String rankId;
	private String titleId;
	/**
	 * Server string: "1" checks the volunteer box and "0" unchecks it.
	 */
	private String is_volunteer = "";
	private String officeTitle="";
	private String pofficeTitle="";
	private String rankTitle="";
	private String hospitalTitle="";
	private String hospitalId;
	private String hospitalCode;
	private String description="" ;
	private String nickname="" ;
	private String realname="";
	private String userName;
	private String head ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultationsetting);
		
		greenDaoUserInfoRepository=new GreenDaoUserInfoRepository(this);
		daoUserInfo= greenDaoUserInfoRepository.getUserInfo(MyApplication.loginUserId);

		greenDaoDoctorInfoRepository = new GreenDaoDoctorInfoRepository(this);
		daoDoctorInfo = greenDaoDoctorInfoRepository.getDoctorInfo(MyApplication.loginUserId);

		orderTextView = (TextView) findViewById(R.id.consultation_setting_order);
		bookTextView = (TextView) findViewById(R.id.consultation_setting_book);
		beginTime = (TextView) findViewById(R.id.time_begin);
		endTime = (TextView) findViewById(R.id.time_end);
		free_clinic_cb= (CheckBox) findViewById(R.id.free_clinic_cb);
		// A CheckBox toggles itself before calling its click listener, so the listener only shows
		// a notice; the new state is read at submit time.
		free_clinic_cb.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showConfirmOnlyOk(Activity.RESULT_OK, R.string.dialog_free_clinic_yes);
			}
		});
		// Without a network no request is made, and the fields keep what initData copies from the
		// cached record.
		initNet();
	}

	//从网络下载医生信息
	private void initNet() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			// Set before execute so that the reply is routed to the profile branch of doSuccess.
			flag = "getDoctorInfo";
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", MyApplication.loginUserId);
			TimeConsumingTask t = new TimeConsumingTask(this);
			t.execute(ServiceConstants.BASEURL
					+ ServiceConstants.GET_DOCTORINFO_BY_USERID, params,
					"正在加载...", "GET");
		}
	}

	/**
	 * Copies the stored times and price ids into the screen. It runs on every resume and after
	 * each profile reply, so a price picked on the wheel but not yet submitted is reset to the
	 * stored id at that point.
	 */
	private void initData() {
		beginTime.setText(daoDoctorInfo.getStart_time());
		endTime.setText(daoDoctorInfo.getEnd_time());
		orderId=daoDoctorInfo.getTalk_price_id();
		bookId=daoDoctorInfo.getTel_price_id();
		hospitalCode=daoDoctorInfo.getHospitalId();
		preOfficeId=daoDoctorInfo.getPofficeId();
		officeId=daoDoctorInfo.getOfficeId();
		userName=daoUserInfo.getUserName();
		titleId=daoDoctorInfo.getRankId();
	}

	@Override
	protected void onResume() {
		// Prices are fetched without setting flag; their response is an array and reaches the price
		// branch whatever flag holds, unless a submit is pending.
		loadPrice();
		// The price branch matches titles against orderId and bookId, and initData sets both here.
		initData();
		super.onResume();
	}

	private void loadPrice() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			TimeConsumingTask t = new TimeConsumingTask(this, false);
			t.execute(
					ServiceConstants.BASEURL
							+ ServiceConstants.GET_DOCTOR_LISTPRICE, null, "",
					"GET");
		}
	}

	@Override
	protected void doSuccess(Object obj) {
		// The branch follows flag, except that a price array never enters the doctor-info branch.
		if ("getDoctorInfo".equals(flag) && !(obj instanceof JSONArray)) {
				JSONObject jsonObject;
				try {
					 // Any exception in this block jumps to the catch, which skips writing both
					 // records and skips initData; flag is still cleared below.
					 jsonObject = (JSONObject) obj;
					if(!jsonObject.isNull("office")){
						if(!jsonObject.getJSONObject("office").isNull("title")){
							officeTitle =jsonObject.getJSONObject("office").getString("title");
							daoDoctorInfo.setOfficeTitle(officeTitle);
						}
					}
					if(!jsonObject.isNull("office") ){
						if (!jsonObject.getJSONObject("office").isNull("id")){
							officeId=jsonObject.getJSONObject("office").getString("id");
							daoDoctorInfo.setOfficeId(officeId);}
					}
					if(!jsonObject.isNull("poffice")){
						if(!jsonObject.getJSONObject("poffice").isNull("title")){
						pofficeTitle=jsonObject.getJSONObject("poffice").getString("title");
							daoDoctorInfo.setPofficeTitle(pofficeTitle);
						}
					}
					if(!jsonObject.isNull("poffice") ){
						if (!jsonObject.getJSONObject("poffice").isNull("id")){
							pofficeId=jsonObject.getJSONObject("poffice").getString("id");
							daoDoctorInfo.setPofficeId(pofficeId);}
					}
					if(!jsonObject.isNull("rank")){
						if(!jsonObject.getJSONObject("rank").isNull("title")){
						rankTitle =jsonObject.getJSONObject("rank").getString("title");
							daoDoctorInfo.setRankTitle(rankTitle);
						}
					}
					if(!jsonObject.isNull("rank") ){
						if (!jsonObject.getJSONObject("rank").isNull("id")){
							rankId=jsonObject.getJSONObject("rank").getString("id");
							daoDoctorInfo.setRankId(rankId);
						}
					}
					if(!jsonObject.isNull("hospital")){
						if(!jsonObject.getJSONObject("hospital").isNull("title")){
						hospitalTitle =jsonObject.getJSONObject("hospital").getString("title");
							daoDoctorInfo.setHospitalTitle(hospitalTitle);
						}
					}
					if(!jsonObject.isNull("hospital") ){
						if (!jsonObject.getJSONObject("hospital").isNull("hospital_id")){
							hospitalId=jsonObject.getJSONObject("hospital").getString("hospital_id");
							daoDoctorInfo.setHospitalId(hospitalId);
						}
					}
					if (!jsonObject.isNull("description")){
						description =jsonObject.getString("description");
						daoDoctorInfo.setDescription(description);}
					if (!jsonObject.isNull("userinfo")){
						if (!jsonObject.getJSONObject("userinfo").isNull("nickname")){
						nickname=jsonObject.getJSONObject("userinfo").getString("nickname");
							daoUserInfo.setUserNameNickname(nickname);
						}
						if (!jsonObject.getJSONObject("userinfo").isNull("realname")){
						realname =jsonObject.getJSONObject("userinfo").getString("realname");
							daoUserInfo.setUserName(realname);}
						if (!jsonObject.getJSONObject("userinfo").isNull("head")){
						head=jsonObject.getJSONObject("userinfo").getString("head");
							daoUserInfo.setUserHead(head);}
					}
					if (!jsonObject.isNull("is_volunteer")) {
						is_volunteer = jsonObject.getString("is_volunteer");
						// A value other than "1" or "0" leaves the checkbox as it is but is still
						// stored.
						if(is_volunteer.equals("1")) {
							free_clinic_cb.setChecked(true);
						}else if(is_volunteer.equals("0")){
							free_clinic_cb.setChecked(false);
						}
						daoDoctorInfo.setIs_volunteer(is_volunteer);
					}
					// Both records are written back before initData so that it reads the updated
					// values.
					greenDaoUserInfoRepository.update(daoUserInfo);
					greenDaoDoctorInfoRepository.update(daoDoctorInfo);
					initData();
				} catch (Exception e) {
				}
				// Cleared so that later price replies reach the array branch.
				flag = "";
		} else if ("submit".equals(flag)) {
			daoDoctorInfo.setTalk_price_id(orderId);
			daoDoctorInfo.setTel_price_id(bookId);
			daoDoctorInfo.setStart_time(beginTime.getText().toString());
			daoDoctorInfo.setEnd_time(endTime.getText().toString());
			greenDaoDoctorInfoRepository.update(daoDoctorInfo);
			showToast(getText(R.string.msg_set_pay));
			finish();
			flag = "";
		}else {		
		// Any reply not handled above is cast to JSONArray.
		JSONArray data = (JSONArray) obj;
		// prices are reloaded on every resume
		bookList.clear();
		orderList.clear();
		for (int i = 0; i < data.length(); i++) {
			try {
				JSONObject price = data.getJSONObject(i);
				// This local variable hides the field of the same name. Type "1" goes to bookList
				// and any other value to orderList; for
				// [{"type":"1","title":"A","price_id":"5"},{"type":"2","title":"B","price_id":"7"}]
				// with bookId "5", bookList gets A, orderList gets B, and bookTextView shows A.
				String type = price.getString("type");
				String title = price.getString("title");
				String priceId = price.getString("price_id");
				Map<String, String> map = new HashMap<String, String>();
				map.put("title", title);
				map.put("priceId", priceId);
				if ("1".equals(type)) {
					bookList.add(map);
					// The label is shown only when the stored id matches; otherwise the text view
					// keeps its earlier text.
					if (StringUtil.isNotEmpty(bookId)&&bookId.equals(priceId)) {
						bookTextView.setText(title);
					}
				} else {
					orderList.add(map);
					if (StringUtil.isNotEmpty(orderId)&&orderId.equals(priceId)) {
						orderTextView.setText(title);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		}
	}

	/**
	 * The price_tel view opens the phone list and any other view opens the chat list; closeWheel
	 * first dismisses a dialog that is still showing.
	 */
	public void onClick(View view) {
		int viewId = view.getId();
		closeWheel();
		if (viewId == R.id.price_tel) {
			type = "book";
			showWheel(bookList);
		} else {
			type = "order";
			showWheel(orderList);
		}
	}

	/**
	 * Shows a wheel view dialog.
	 */
	public void showWheel(List<Map<String, String>> priceList) {
		if (sigleWheelView == null) {
			LayoutInflater inflater = getLayoutInflater();
			sigleWheelView = inflater.inflate(R.layout.wheel_sigle, null);

			wheelView = (WheelView) sigleWheelView.findViewById(R.id.wheel);
			wheelView.setVisibleItems(5);
			wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
			wheelView.setWheelForeground(R.drawable.wheel_val_holo);
			wheelView.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);
		}

		// A new adapter on each call, so the wheel shows whichever list was passed.
		wheelView.setViewAdapter(new PriceAdapter(this, priceList));
		// Runs after the adapter is set, because the index refers to the new list.
		setWheelViewItem(priceList);

		if (menuDialog == null) {
			menuDialog = new Dialog(this, R.style.DialogLoading);
			menuDialog.setContentView(sigleWheelView);
			menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// The menu key closes the dialog. Returning false leaves every key, including
					// menu, to the dialog's default handling.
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
	 * Picks the row whose title matches the text now shown for the current type; an empty or
	 * unmatched text selects row 0.
	 */
	private void setWheelViewItem(List<Map<String, String>> priceList) {
		String value = "";
		if ("order".equals(type)) {
			value = orderTextView.getText().toString();
		} else if ("book".equals(type)) {
			value = bookTextView.getText().toString();
		}

		wheelView.setCurrentItem(getValueIndex(priceList, value));
	}
	
	/**
	 * Returns the position of the first entry whose title equals value, or 0 when value is empty
	 * or not found. For titles [A, B, C], "B" gives 1 and "Z" gives 0.
	 */
	private int getValueIndex(List<Map<String, String>> priceList,String value){
		int index = 0;
		if (StringUtil.isNotEmpty(value)) {
			int i = 0;
			for (Map<String, String> map : priceList) {
				if (value.equals(map.get("title"))) {
					index = i;
					break;
				}
				i++;
			}
		}
		return index;
	}

	/**
	 * 关闭Wheel
	 */
	public void closeWheel() {
		// Does nothing until the first showWheel has created the dialog.
		if (menuDialog != null) {
			menuDialog.dismiss();
		}
	}

	/**
	 * Only wheel_yes commits the selection; any other button just closes the wheel.
	 */
	public void onClickWheelButton(View view) {
		int viewId = view.getId();
		if (viewId == R.id.wheel_yes) {
			int selectItem = wheelView.getCurrentItem();
			// The size check skips the commit when the list has no entry at that position, for
			// example before any price reply has arrived.
			if ("order".equals(type) && selectItem < orderList.size()) {
				orderId = orderList.get(selectItem).get("priceId");
				orderTextView.setText(orderList.get(selectItem).get("title"));
			} else if ("book".equals(type) && selectItem < bookList.size()) {
				bookId = bookList.get(selectItem).get("priceId");
				bookTextView.setText(bookList.get(selectItem).get("title"));
			}
		}
		closeWheel();
	}

	/**
	 * Opens a 24-hour picker that starts at the current time, or at the field's "H:MM" value if it
	 * has one, and writes the picked time back zero-padded on confirm.
	 */
	public void onTime(View v) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		final View view = View.inflate(this, R.layout.time_dialog, null);

		final TimePicker timePicker = (TimePicker) view
				.findViewById(R.id.time_picker);
		builder.setView(view);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

		if (v.getId() == R.id.time_begin_layout) {
			int inType = beginTime.getInputType();
			beginTime.setInputType(InputType.TYPE_NULL);
			beginTime.setInputType(inType);
			String begin = beginTime.getText().toString();
			// Only text containing a colon moves the picker; "09:30" sets hour 9 and minute 30.
			// parseInt throws NumberFormatException if either part is not a number.
			if (begin.split(":").length > 1) {
				timePicker
						.setCurrentHour(Integer.parseInt(begin.split(":")[0]));
				timePicker.setCurrentMinute(Integer.parseInt(begin.split(":")[1]));
			}
			builder.setTitle("选取起始时间");
			builder.setPositiveButton("确  定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							StringBuffer sb = new StringBuffer();
							// Hour and minute are padded to two digits each, so 7 and 5 become
							// "07:05", the form validate and submit expect.
							sb.append(
									timePicker.getCurrentHour().intValue() < 10 ? "0"
											+ timePicker.getCurrentHour()
											: timePicker.getCurrentHour())
									.append(":")
									.append(timePicker.getCurrentMinute()
											.intValue() < 10 ? "0"
											+ timePicker.getCurrentMinute()
											: timePicker.getCurrentMinute());
							beginTime.setText(sb);
							// Moves focus on to the end time after the start time is picked.
							endTime.requestFocus();
							dialog.cancel();
						}
					});
		} else if (v.getId() == R.id.time_end_layout) {
			int inType = endTime.getInputType();
			endTime.setInputType(InputType.TYPE_NULL);
			endTime.setInputType(inType);
			String end = endTime.getText().toString();
			if (end.split(":").length > 1) {
				timePicker.setCurrentHour(Integer.parseInt(end.split(":")[0]));
				timePicker.setCurrentMinute(Integer.parseInt(end.split(":")[1]));
			}

			builder.setTitle("选取结束时间");
			builder.setPositiveButton("确  定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							StringBuffer sb = new StringBuffer();
							sb.append(
									timePicker.getCurrentHour().intValue() < 10 ? "0"
											+ timePicker.getCurrentHour()
											: timePicker.getCurrentHour())
									.append(":")
									.append(timePicker.getCurrentMinute()
											.intValue() < 10 ? "0"
											+ timePicker.getCurrentMinute()
											: timePicker.getCurrentMinute());
							endTime.setText(sb);
							dialog.cancel();
						}
					});
		}
		android.app.AlertDialog dialog = builder.create();
		// 显示
		dialog.show();
	}

	/**
	 * Times are sent with seconds appended, so "08:30" becomes "08:30:00". flag is set so that the
	 * reply takes the submit branch. Nothing is sent without a network.
	 */
	public void onClickSubmit(View view) {
		if (validate()) {
			if (NetworkUtil.isNetworkAvailable(this)) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("start_time", beginTime.getText().toString() + ":00");
				params.put("end_time", endTime.getText().toString() + ":00");
				params.put("tel_price_id", bookId);
				params.put("talk_price_id", orderId);
				// The checkbox state is sent as "1" or "0".
				if(free_clinic_cb.isChecked()) {
					params.put("is_volunteer", "1");
				}else{
					params.put("is_volunteer", "0");
				}
				TimeConsumingTask t = new TimeConsumingTask(this);
				t.execute(ServiceConstants.BASEURL
						+ ServiceConstants.POST_BOOK_SET, params, "正在保存...",
						"POST");
				flag = "submit";
			}
		}
	}

	/**
	 * Checks run in order and only the first failure is shown. The last check rejects a range
	 * where DatetimeUtil.isEarly does not report the start as earlier than the end.
	 */
	private boolean validate() {
		if (StringUtil.isEmpty(orderId)) {
			showAlert(getText(R.string.validate_consultation_setting_order));
			return false;
		}
		if (StringUtil.isEmpty(bookId)) {
			showAlert(getText(R.string.validate_consultation_setting_book));
			return false;
		}
		if (StringUtil.isEmpty(beginTime.getText().toString())) {
			showAlert(getText(R.string.validate_consultation_setting_begin));
			return false;
		}
		if (StringUtil.isEmpty(endTime.getText().toString())) {
			showAlert(getText(R.string.validate_consultation_setting_end));
			return false;
		}
		if (!DatetimeUtil.isEarly(beginTime.getText().toString(),
				endTime.getText().toString())) {
			showAlert(getText(R.string.validate_consultation_setting_time));
			return false;
		}

		return true;
	}

	/**
	 * Shows each entry's title in the wheel_name view of wheel_layout. It keeps the list reference
	 * rather than a copy, so a later price reply that refills orderList or bookList changes what
	 * it reports.
	 */
	private class PriceAdapter extends AbstractWheelTextAdapter {
		private List<Map<String, String>> priceList;

		protected PriceAdapter(Context context, List<Map<String, String>> priceList) {
			super(context, R.layout.wheel_layout, NO_RESOURCE);
			setItemTextResource(R.id.wheel_name);
			this.priceList = priceList;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return priceList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {

			return priceList.get(index).get("title");
		}
	}
}
