/*
 * Loads the logged-in doctor's stored service settings from the local greenDAO record, shows them,
 * and lets each row open a settings screen whose result replaces the matching fields. Save posts
 * those fields to the server as three JSON items, and the success callback writes them back into
 * the same record before leaving. The fields are the shared state between these steps:
 * onActivityResult changes them, the save branch of onClick reads them, and doSuccess persists
 * them. initView must run before initData, because initData writes into the views it looks up.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoDoctorInfoRepository;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.greenrobot.dao.DaoDoctorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 医生服务设置：图文、电话、加号、转诊和义诊
 * 
 */
public class ActivityDoctorSettingConsultation extends BaseNavigateActivity {
	// 预约图文回复
	private TextView orderTextView;
	// 预约电话回复
	private TextView bookTextView;
	// 加号服务
	private TextView plusSignTextView;
	// 电话服务时间
	private TextView doctor_user_info_book_time;
	// 加号转诊
	private TextView doctor_user_info_tv_referral;
	// 免费义诊
	private TextView doctor_user_info_free_clinic;

	List<Map<String, String>> orderList = new ArrayList<Map<String, String>>();
	List<Map<String, String>> bookList = new ArrayList<Map<String, String>>();
	List<Map<String, String>> plusSignList = new ArrayList<Map<String, String>>();
	// greenDao
	private DaoDoctorInfo daoDoctorInfo;

	/**
	 * Created on first use in initData and used again in doSuccess, so the update goes to the same
	 * record object that was read.
	 */
	private GreenDaoDoctorInfoRepository greenDaoDoctorInfoRepository;

	// 默认开始时间
	private String beginTimeString = "";
	// 默认结束时间
	private String endTimeString = "";
	// 是否为开通义诊
	private boolean isFreeClinic = false;
	// 是否为开通图文
	private boolean isOrder = false;
	// 是否为开通电话
	private boolean isBook = false;
	// 是否为开通加号服务
	private boolean isPlusSign = false;
	
	/**
	 * Set to "submit" just before the save request; doSuccess does nothing unless it holds that
	 * value.
	 */
	private String flag="";

	// 1 为开通，0为不开通
	private String is_volunteer = "";

	// 是否为开通转诊
	private boolean isReferral = false;

	// 预约图文回复
	private String is_order;
	// 预约电话回复
	private String is_book;
	/**
	 * Price ids are set to "" whenever the matching service is switched off, so the save step
	 * leaves price_id out for it.
	 */
	private String orderId;
	private String bookId;
	// 加号服务
	private String plusSignId;
	// 价格标题
	private String orderTitle;
	/**
	 * Titles are shown in the rows and written back to the record on success; each one is emptied
	 * when its service is off.
	 */
	private String bookTitle;
	private String plusSignTitle;

	/**
	 * Raw enable code; "200" turns isPlusSign on and "100" turns it off.
	 */
	private String is_plus_sign;
	
	//加号转诊ID
	private String referralId;
	
	//loginUserId
	private String loginUserId;

	// 页面请求码
	private static final int SEARCH_RESULT_ORDER = 0;
	private static final int SEARCH_RESULT_BOOK = 1;
	private static final int SEARCH_RESULT_PLUS_SIGN = 2;
	private static final int SEARCH_RESULT_REFERRAL = 3;
	/**
	 * Each code is passed to startActivityForResult in onClick and matched in onActivityResult, so
	 * the codes must stay distinct.
	 */
	private static final int SEARCH_RESULT_FREE_CLINIC = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_setting_consultation);
		loginUserId = SharedPreferencesUtil.getSharedPreferences(this, "userinfo_userId", "");
		// These defaults are overwritten in initData by the stored start and end times, even when
		// the stored values are empty.
		beginTimeString = getString(R.string.default_begin_time);
		endTimeString = getString(R.string.default_end_time);
		initView();
		initData();
	}

	private void initView() {
		orderTextView = (TextView) findViewById(R.id.doctor_user_info_order);
		bookTextView = (TextView) findViewById(R.id.doctor_user_info_book);
		doctor_user_info_book_time = (TextView) findViewById(R.id.doctor_user_info_book_time);
		plusSignTextView = (TextView) findViewById(R.id.doctor_user_info_plus_sign);
		doctor_user_info_tv_referral = (TextView) findViewById(R.id.doctor_user_info_tv_referral);// 加号转诊
		doctor_user_info_free_clinic = (TextView) findViewById(R.id.doctor_user_info_free_clinic);// 免费义诊
	}

	/**
	 * 获取服务信息
	 */
	private void initData() {
		if(greenDaoDoctorInfoRepository==null){
			greenDaoDoctorInfoRepository=new GreenDaoDoctorInfoRepository(this);
		}
		// A record for loginUserId must exist, because every getter below is called on it with no
		// null check.
		daoDoctorInfo=greenDaoDoctorInfoRepository.getDoctorInfo(loginUserId);
		// 默认开始时间
		beginTimeString = daoDoctorInfo.getStart_time();
		if(!TextUtils.isEmpty(beginTimeString)){
			// Reduces the stored time to hours and minutes; the save step adds ":00" again before
			// sending.
			beginTimeString = DatetimeUtil.parseDateString(beginTimeString , "HH:mm");
		}
		// 默认结束时间
		endTimeString = daoDoctorInfo.getEnd_time();
		if(!TextUtils.isEmpty(endTimeString)){
			endTimeString = DatetimeUtil.parseDateString(endTimeString, "HH:mm");
		}

		// 预约图文回复
		orderId = daoDoctorInfo.getTalk_price_id();
		// 预约电话回复
		bookId = daoDoctorInfo.getTel_price_id();
		// 加号服务
		plusSignId = daoDoctorInfo.getPlus_price_id();
		
		orderTitle = daoDoctorInfo.getTalk_price_title();
		bookTitle = daoDoctorInfo.getTel_price_title();
		plusSignTitle = daoDoctorInfo.getPlus_price_title();

		is_order = daoDoctorInfo.getTalk_enable();
		is_book = daoDoctorInfo.getTel_enable();
		// "200" sets the flag and "100" clears it; null, empty or any other code leaves the
		// field's initial false.
		if(!TextUtils.isEmpty(is_order)){
			if(is_order.equals("200")){
				isOrder = true;
			}else  if(is_order.equals("100")){
				isOrder = false;
			}
		}
		if(!TextUtils.isEmpty(is_book)){
			if(is_book.equals("200")){
				isBook = true;
			}else  if(is_book.equals("100")){
				isBook = false;
			}
		}
		
		//is_volunteer免费义诊，是否是志愿者
		is_volunteer = daoDoctorInfo.getIs_volunteer();
		if(!TextUtils.isEmpty(is_volunteer)){
			// Free clinic uses "1"/"0" here instead of the "200"/"100" codes used by the other
			// services.
			if(is_volunteer.equals("1")){
				isFreeClinic = true;
			}else if(is_volunteer.equals("0")){
				isFreeClinic = false;
			}
		}
		is_plus_sign = daoDoctorInfo.getPlus_enable();
		if(!TextUtils.isEmpty(is_plus_sign)){
			if(is_plus_sign.equals("200")){
				isPlusSign = true;
			}else  if(is_plus_sign.equals("100")){
				isPlusSign = false;
			}
		}

		if (isFreeClinic) {
			// 显示“是”
			doctor_user_info_free_clinic.setText(getString(R.string.doctor_user_info_plus_sign_yes));
		} else {
			doctor_user_info_free_clinic.setText("");
		}
		// 已开通和已设置但未开通的，请选择提示的区分
		if (!isOrder) {
			// 如果没开通，就传空值
			orderTitle = "";
		}
		if (!isPlusSign) {
			// 如果没开通，就传空值
			plusSignTitle = "";
		}
		// 开通电话的状态下，显示日期
		if (isBook) {
			// 时间显示
			String text = getString(R.string.time)
					+ beginTimeString
					+ "-"
					+ endTimeString;
			doctor_user_info_book_time.setText(text);
			doctor_user_info_book_time.setVisibility(View.VISIBLE);
		} else {
			// 未开通电话时清空时间和标题
			beginTimeString = "";
			endTimeString = "";
			bookTitle = "";
			// 时间显示
			doctor_user_info_book_time.setVisibility(View.GONE);
		}
		orderTextView.setText(orderTitle);
		bookTextView.setText(bookTitle);
		plusSignTextView.setText(plusSignTitle);
	}

	/**
	 * Dispatches on the clicked view's id: each settings row opens a screen preloaded with the
	 * current values under its own request code, and the save row builds the request.
	 */
	public void onClick(View v) {
		Intent intent;
		int id = v.getId();
		if (id == R.id.price_text) {
			// 预约图文回复设置
			intent = new Intent(ActivityDoctorSettingConsultation.this, ActivityDoctorPlusSignSetting.class);
			// ActivityDoctorPlusSignSetting serves order, free clinic, referral and plus-sign
			// alike; "type" selects the mode, and the plus-sign row sends none. The keys
			// "isPlusSign", "plusSignId" and "plusSignTextView" are reused for every mode and read
			// back under the same names.
			intent.putExtra("type", "order");
			intent.putExtra("isPlusSign", isOrder);
			intent.putExtra("plusSignId", orderId);
			// Sends the text currently shown, which is either the chosen price title or "".
			intent.putExtra("plusSignTextView", orderTextView.getText());
			startActivityForResult(intent, SEARCH_RESULT_ORDER);
			Const.overridePendingTransition(this);
		} else if (id == R.id.price_tel) {
			// 预约电话回复设置
			intent = new Intent(ActivityDoctorSettingConsultation.this, ActivityDoctorBookSetting.class);
			intent.putExtra("isBook", isBook);
			intent.putExtra("beginTimeString", beginTimeString);
			intent.putExtra("endTimeString", endTimeString);
			intent.putExtra("bookId", bookId);
			intent.putExtra("bookTextView", bookTextView.getText());
			startActivityForResult(intent, SEARCH_RESULT_BOOK);
			Const.overridePendingTransition(this);
		} else if (id == R.id.free_clinic_rl) {
			// 义诊
			intent = new Intent(ActivityDoctorSettingConsultation.this, ActivityDoctorPlusSignSetting.class);
			intent.putExtra("type", "freeClinic");
			intent.putExtra("isPlusSign", isFreeClinic);
			// Only the on/off state is passed for free clinic; it has no price id or title.
			startActivityForResult(intent, SEARCH_RESULT_FREE_CLINIC);
			Const.overridePendingTransition(this);
		} else if (id == R.id.plus_sign_rl) {
			// 加号设置
			intent = new Intent(ActivityDoctorSettingConsultation.this, ActivityDoctorPlusSignSetting.class);
			intent.putExtra("isPlusSign", isPlusSign);
			intent.putExtra("plusSignId", plusSignId);
			intent.putExtra("plusSignTextView", plusSignTextView.getText());
			startActivityForResult(intent, SEARCH_RESULT_PLUS_SIGN);
			Const.overridePendingTransition(this);
		} else if (id == R.id.doctor_user_info_rl_referral) {
			// 转诊信息
			intent = new Intent(ActivityDoctorSettingConsultation.this, ActivityDoctorPlusSignSetting.class);
			intent.putExtra("type", "referral");
			intent.putExtra("isPlusSign", isReferral);
			intent.putExtra("plusSignId", referralId);
			intent.putExtra("plusSignTextView", doctor_user_info_tv_referral.getText());
			startActivityForResult(intent, SEARCH_RESULT_REFERRAL);
			Const.overridePendingTransition(this);
		} else if (id == R.id.consultationsetting_save) {
			// 保存
			if (!validate()) {
				return;
			}
			// 提交
			if (!NetworkUtil.isNetworkAvailable(ActivityDoctorSettingConsultation.this)) {
				return;
			}
			// Marks the pending request so that doSuccess persists only after this save.
			flag="submit";
			Map<String, String> params = new HashMap<String, String>();
			Map<String, String> map_talk = new HashMap<String, String>();
			// The server gets "1"/"0", while the local record keeps "200"/"100"; doSuccess
			// converts back.
			map_talk.put("talk_enable", isOrder ? "1" : "0");
			// For example, with text consult off orderId is "", so item_talk holds only
			// talk_enable "0" and is_volunteer.
			if (!TextUtils.isEmpty(orderId)) {
				map_talk.put("price_id", orderId);
			}
			map_talk.put("is_volunteer", isFreeClinic ? "1" : "0");
			String item_talk = JSONUtil.mapToJson(map_talk).toString();
			params.put("item_talk", item_talk);

			Map<String, String> map_tel = new HashMap<String, String>();
			map_tel.put("tel_enable", isBook ? "1" : "0");
			if (!TextUtils.isEmpty(beginTimeString)) {
				// For example, "09:00" from initData or the phone screen is sent as "09:00:00".
				map_tel.put("start_time", beginTimeString + ":00");// 需要加":00"形式才为正确时间格式
			}
			if (!TextUtils.isEmpty(endTimeString)) {
				map_tel.put("end_time", endTimeString + ":00");// 需要加":00"形式才为正确时间格式
			}
			// 只有选择存在才有该项
			if (!TextUtils.isEmpty(bookId)) {
				map_tel.put("price_id", bookId);
			}
			String item_tel = JSONUtil.mapToJson(map_tel).toString();
			params.put("item_tel", item_tel);

			Map<String, String> map_plus = new HashMap<String, String>();
			map_plus.put("plus_enable", isPlusSign ? "1" : "0");
			// Unlike the other two items, price_id is always put here, with whatever plusSignId
			// holds.
			map_plus.put("price_id", plusSignId);
			String item_plus = JSONUtil.mapToJson(map_plus).toString();
			params.put("item_plus", item_plus);
			LogUtil.e("ActivityDoctorSettingConsultation",
					"##-->>更新医生服务定价信息参数:" + params.toString());
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(ActivityDoctorSettingConsultation.this);
			// Runs the POST in the background with a progress message; a successful response comes
			// back through doSuccess.
			t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_DOCTOR_UPDATE_PRICE_API, params,
					"正在保存...", "POST");
		}
	}

	/**
	 * AsyncTask访问服务器成功
	 */
	@Override
	protected void doSuccess(Object result) {
		// Stores the values exactly as they were sent, with the enable flags mapped back to
		// "200"/"100", then shows a toast and closes the screen.
		if(flag.equals("submit")){
			//持久化数据
			daoDoctorInfo.setTalk_enable(isOrder?"200":"100");
			daoDoctorInfo.setTalk_price_id(orderId);
			daoDoctorInfo.setTalk_price_title(orderTitle);
			daoDoctorInfo.setIs_volunteer(isFreeClinic?"1":"0");
			daoDoctorInfo.setTel_enable(isBook?"200":"100");
			daoDoctorInfo.setTel_price_id(bookId);
			daoDoctorInfo.setTel_price_title(bookTitle);
			// Times are stored in hours:minutes form, without the ":00" added for the request.
			daoDoctorInfo.setStart_time(beginTimeString);
			daoDoctorInfo.setEnd_time(endTimeString);
			daoDoctorInfo.setPlus_enable(isPlusSign?"200":"100");
			daoDoctorInfo.setPlus_price_id(plusSignId);
			daoDoctorInfo.setPlus_price_title(plusSignTitle);
			greenDaoDoctorInfoRepository.update(daoDoctorInfo);
			showToast(getText(R.string.msg_set_pay));
			onClickTopBack(null);
		}
	}

	/**
	 * 处理五个设置页面的返回值："ORDER" = "预约图文回复"; "BOOK" = "预约电话回复";
	 * "PLUS_SIGN" = "加号服务"; "REFERRAL" = "转诊"; "FREE_CLINIC" = "义诊";
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed returns are ignored, so the previous field values and row texts stay
		// as they were.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 预约图文回复
			case SEARCH_RESULT_ORDER:
				// The shared settings screen returns its state under "isPlusSign" whatever the
				// service.
				isOrder = data.getBooleanExtra("isPlusSign", false);
				if (isOrder) {
					orderId = data.getStringExtra("plusSignId");
					orderTitle = data.getStringExtra("plusSignTextView");
				} else {
					// Clearing the id keeps price_id out of item_talk on the next save.
					orderId = "";
					orderTitle = "";
				}
				orderTextView.setText(orderTitle);
				break;
			// 预约电话回复
			case SEARCH_RESULT_BOOK:
				isBook = data.getBooleanExtra("isBook", false);
				// For example, returning true with times "08:00" and "12:00" shows the time prefix
				// plus "08:00-12:00" and stores those values for save.
				if (isBook) {
					bookId = data.getStringExtra("bookId");
					bookTitle = data.getStringExtra("bookTextView");
					beginTimeString = data.getStringExtra("beginTimeString");
					endTimeString = data.getStringExtra("endTimeString");
					// 时间显示
					String text = getString(R.string.time)
							+ beginTimeString
							+ "-"
							+ endTimeString;
					doctor_user_info_book_time.setText(text);
					doctor_user_info_book_time.setVisibility(View.VISIBLE);
				} else {
					// With phone off, all four values are emptied and the time row is hidden,
					// matching what initData does for a disabled phone service.
					bookId = "";
					bookTitle = "";
					beginTimeString = "";
					endTimeString = "";
					// 时间显示
					doctor_user_info_book_time.setVisibility(View.GONE);
				}
				bookTextView.setText(bookTitle);
				break;
			// 加号服务
			case SEARCH_RESULT_PLUS_SIGN:
				isPlusSign = data.getBooleanExtra("isPlusSign", false);
				if (isPlusSign) {
					plusSignId = data.getStringExtra("plusSignId");
					plusSignTitle = data.getStringExtra("plusSignTextView");
				} else {
					plusSignId = "";
					plusSignTitle = "";
				}
				plusSignTextView.setText(plusSignTitle);
				break;
			case SEARCH_RESULT_REFERRAL:
				//转诊信息
				isReferral = data.getBooleanExtra("isPlusSign", false);
				if(isReferral){
					referralId = data.getStringExtra("plusSignId");
					doctor_user_info_tv_referral.setText(data.getStringExtra("plusSignTextView"));
				}else{
					referralId = "";
					doctor_user_info_tv_referral.setText("");
				}
				break;
			case SEARCH_RESULT_FREE_CLINIC:
				//义诊
				isFreeClinic = data.getBooleanExtra("isPlusSign", false);
				if(isFreeClinic){
					doctor_user_info_free_clinic.setText(getString(R.string.doctor_user_info_plus_sign_yes));
				}else{
					doctor_user_info_free_clinic.setText("");
				}
				break;
			default:
				break;
			}

			// The base handler is reached only for RESULT_OK results.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	private boolean validate(){
		return true;
	}
}
