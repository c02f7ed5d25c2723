/*
 * Shows one case: a header with the case title and the patient's name, gender, age and birthday,
 * and a list of course records below it, all fetched from the server. Requests run through
 * TimeConsumingTask, and the shared flag field, set just before each request, decides how
 * doSuccess reads the reply. Loading is chained: a getCaseInfo reply starts a getCaseInfoRecord
 * request for the same case, and that array fills AdapterCaseCourse. Tapping a record calls
 * onClickCaseCourse, whose reply is parsed into CaseRecordInfo objects for the adapter. Patient
 * fields from the reply are also copied into static UserData fields, and the adapter's audio is
 * stopped in onStop and released in onDestroy.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterCaseCourse;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.UserData;
import com.melraro.base.model.CaseRecordInfo;
import com.melraro.base.model.RecordOfCase;
import com.melraro.base.ui.activity.ActivityCaseEditName;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.UtilsJsonCaseRecordInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 病例详情
 * 
 */
public class ActivityCaseDetail extends BaseNavigateActivity {

	/**
	 * Parsed detail of the record last opened through onClickCaseCourse; replaced on each such
	 * reply.
	 */
	private List<CaseRecordInfo> caseRecordInfos;
	private ListView bingchen_list;
	private AdapterCaseCourse mAdapter;
	private UtilsJsonCaseRecordInfo utilsJsonCaseRecordInfo;
	/**
	 * Reused across reloads: it is cleared before each getCaseInfoRecord reply is parsed, then
	 * handed to the adapter.
	 */
	private ArrayList<RecordOfCase> recordOfCases = new ArrayList<RecordOfCase>();
	/**
	 * flag names the request in flight ("getCaseInfo", "getCaseInfoRecord" or
	 * "getCaseInfoCourse"); doSuccess reads it when a reply arrives, so it must be set before
	 * execute is called.
	 */
	private String flag, case_id, name;
	private TextView name_text, gender_text, age_text, birthday_text, case_name_value;
	private String case_name;
	/**
	 * Read from the intent; when true the edit button is shown and the data is fetched again on
	 * every onRestart.
	 */
	private boolean need_show_editview;
	/**
	 * True only for the first initNet call; it is passed to TimeConsumingTask and then cleared, so
	 * reloads from onRestart pass false.
	 */
	private boolean isFirstOpen = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_detail);
		initView();
		// initData must follow initView because it writes into the views found there, and initNet
		// needs the case_id that initData reads from the intent.
		initData();
		initNet();
		initListener();
	}


	// 会执行开始，如按Home键回到桌面，再回来里还在此页面是这个里是正常顺序 onStart() onResume()
	// 如按下锁屏键，再解锁就是 onResume()
	@Override
	protected void onRestart() {
		super.onRestart();
		// Only an editable case is fetched again, so coming back from another screen, such as the
		// one opened by onClickSave, picks up changes made there.
		if (need_show_editview) {
			initNet();
		}
	}

	/**
	 * 初始化view
	 * 
	 */
	private void initView() {
		case_name_value = (TextView) this.findViewById(R.id.case_name_value);
		name_text = (TextView) this.findViewById(R.id.name_text);
		gender_text = (TextView) this.findViewById(R.id.gender_text);
		age_text = (TextView) this.findViewById(R.id.age_text);
		birthday_text = (TextView) this.findViewById(R.id.birthday_text);
		bingchen_list = (ListView) this.findViewById(R.id.bingchen_list);
	}

	/**
	 * 初始化数据
	 * 
	 */
	private void initData() {
		utilsJsonCaseRecordInfo = new UtilsJsonCaseRecordInfo(this);
		case_id = getIntent().getStringExtra("case_id");
		case_name = getIntent().getStringExtra("casename");
		need_show_editview = getIntent().getBooleanExtra("need_show_editview",
				false);
		// Shows the title from the intent at once; a non-empty title from the getCaseInfo reply
		// overwrites it later.
		if (!TextUtils.isEmpty(case_name)) {
			case_name_value.setText(case_name);
		}
		setSaveVisibility(need_show_editview);
		setSaveTextView(R.string.edit);

		mAdapter = new AdapterCaseCourse(this);
		bingchen_list.setAdapter(mAdapter);

		// A doctor viewing a non-editable case gets the right action-bar text, whose tap is
		// handled by onClickActionBarRightTv to add a patient to this case.
		if(!need_show_editview && MyApplication.isDoctor){
			action_bar_right_tv.setVisibility(View.VISIBLE);
			action_bar_right_tv.setText(getString(R.string.save));
		}
	}

	/**
	 * 初始化联网获取数据
	 * 
	 */
	private void initNet() {
		// Without a case_id or a network, nothing is requested and the header stays as initData
		// left it.
		if (!TextUtils.isEmpty(case_id)
				&& NetworkUtil.isNetworkAvailable(ActivityCaseDetail.this)) {
			flag = "getCaseInfo";
			Map<String, String> params = new HashMap<String, String>();
			params.put("case_id", case_id);
			TimeConsumingTask t = new TimeConsumingTask(ActivityCaseDetail.this,
					isFirstOpen);
			t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_CASE_INFO, params, "正在加载...", "POST");
			isFirstOpen = false;
		}
	}

	/**
	 * 初始化监听器
	 * 
	 */
	private void initListener() {

	}

	// ***点击事件***//

	@Override
	public void onClickSave(View v) {
		Intent intent = new Intent(ActivityCaseDetail.this, ActivityCaseEditName.class);
		intent.putExtra("INTENT_VALUE_CASE_ID", case_id);
		intent.putExtra("INTENT_VALUE_CASE_NAME", case_name);
		intent.putExtra("INTENT_VALUE_IS_EDIT", true);
		startActivity(intent);
		Const.overridePendingTransition(ActivityCaseDetail.this);
	}

	public void onClickCaseCourse(String record_id) {
		// An empty record id or no network makes the tap do nothing.
		if (!TextUtils.isEmpty(record_id)
				&& NetworkUtil.isNetworkAvailable(ActivityCaseDetail.this)) {
			flag = "getCaseInfoCourse";
			Map<String, String> params = new HashMap<String, String>();
			params.put("record_id", record_id);
			TimeConsumingTask t = new TimeConsumingTask(
					ActivityCaseDetail.this);
			t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_CASE_INFO_RECORD_INFO,
					params, "正在加载...", "POST");
		}
	}



	/**
	 * 为当前病例添加患者
	 */
	public void onClickActionBarRightTv(View v) {
		Intent intent = new Intent(ActivityCaseDetail.this,
				ActivityDoctorCasePatientAdd.class);
		intent.putExtra("intent_type", "intent_type_value3");
		intent.putExtra("INTENT_VALUE_CASE_ID", case_id);
		intent.putExtra("INTENT_VALUE_CASE_NAME", case_name);
		startActivity(intent);
		Const.overridePendingTransition(ActivityCaseDetail.this);
	}

	@Override
	protected void doSuccess(Object obj) {
		super.doSuccess(obj);
		// Replies are routed by the current flag value; any other flag value is ignored.
		if (flag.equals("getCaseInfo")) {
			if (obj != null && !TextUtils.isEmpty(obj.toString())) {
				LogUtil.v("ActivityDoctorInfo",
						"##-->>获取病历信息：" + obj.toString());
				try {
					JSONObject jsonObject = (JSONObject) obj;
					// Each field is applied only when present, non-null and non-empty, so a
					// missing key keeps what the screen showed before.
					if (!jsonObject.isNull("birthday")) {
						String birthday = jsonObject.getString("birthday");
						if (!TextUtils.isEmpty(birthday)) {
							birthday_text.setText(birthday);
							UserData.user_birthday = birthday;
						}
					}

					if (!jsonObject.isNull("title")) {
						// case_name takes the reply value even when it is empty, and onClickSave
						// passes that value on; the label changes only for a non-empty title.
						case_name = jsonObject.getString("title");
						if (!TextUtils.isEmpty(case_name)) {
							case_name_value.setText(case_name);
						}
					}

					if (!jsonObject.isNull("age")) {
						String age = jsonObject.getString("age");
						if (!TextUtils.isEmpty(age)) {
							age_text.setText(age);
							UserData.user_age = age;
						}
					}
					
					if (!jsonObject.isNull("name")) {
						name = jsonObject.getString("name");
						if (!TextUtils.isEmpty(name)) {
							name_text.setText(name);
							UserData.userRealName = name;
						}
					}
					
					if (!jsonObject.isNull("gender")) {
						String gender = jsonObject.getString("gender");
						if (!TextUtils.isEmpty(gender)) {
							// Gender codes: "1" shows male and "2" female; any other non-empty
							// code leaves the label as it was but is still stored in UserData.
							if (gender.equals("1")) {
								gender_text.setText(getString(R.string.male));
							} else if (gender.equals("2")) {
								gender_text.setText(getString(R.string.female));
							}
							UserData.user_gender = gender;
						}
					}

					if (!jsonObject.isNull("user_id")) {
						String user_id = jsonObject.getString("user_id");
						if (!TextUtils.isEmpty(user_id)) {

						}
					}

					if (!jsonObject.isNull("created_time")) {
						String created_time = jsonObject
								.getString("created_time");
						if (!TextUtils.isEmpty(created_time)) {

						}
					}

					if (!jsonObject.isNull("case_id")) {
						// A non-empty case_id from the reply replaces the one from the intent and
						// is used for the follow-up record request.
						String case_id = jsonObject.getString("case_id");
						if (!TextUtils.isEmpty(case_id)) {
							this.case_id = case_id;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Runs even when the reply was empty, as long as a case_id is known, so the record
			// list loads after every getCaseInfo reply.
			if (!TextUtils.isEmpty(this.case_id)
					&& NetworkUtil.isNetworkAvailable(ActivityCaseDetail.this)) {
				flag = "getCaseInfoRecord";
				Map<String, String> params = new HashMap<String, String>();
				params.put("case_id", this.case_id);
				TimeConsumingTask t = new TimeConsumingTask(
						ActivityCaseDetail.this, false);
				t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_CASE_INFO_RECORD,
						params, "正在加载...", "POST");
			}
		} else if (flag.equals("getCaseInfoRecord")) {
			if (obj != null && !TextUtils.isEmpty(obj.toString())) {
				LogUtil.v("ActivityDoctorInfo", "##-->>获取病历下所有信息："
						+ obj.toString());
				try {
					// Each element becomes one RecordOfCase; keys that are missing or null keep
					// the field defaults, and optInt gives 0 for values that are not numbers.
					JSONArray jsonArray = (JSONArray) obj;
					recordOfCases.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsoObj = jsonArray.optJSONObject(i);
						RecordOfCase item = new RecordOfCase();
						if (!jsoObj.isNull("record_id")) {
							item.record_id = jsoObj.optInt("record_id");
						}

						if (!jsoObj.isNull("case_id")) {
							item.case_id = jsoObj.optInt("case_id");
						}

						if (!jsoObj.isNull("cat_id")) {
							item.cat_id = jsoObj.optInt("cat_id");
						}

						if (!jsoObj.isNull("user_id")) {
							item.user_id = jsoObj.optInt("user_id");
						}

						if (!jsoObj.isNull("time")) {
							item.time = jsoObj.optString("time");;
						}

						if (!jsoObj.isNull("is_delete")) {
							item.is_delete = jsoObj.optInt("is_delete");
						}

						if (!jsoObj.isNull("created_time")) {
							item.created_time = jsoObj.optString("created_time");;
						}
						
						if (!jsoObj.isNull("catname")) {
							item.catname = jsoObj.optString("catname");;
						}
						recordOfCases.add(item);
					}

					// Reached only when every element parsed; an exception skips the adapter
					// update.
					mAdapter.setData(recordOfCases);
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (flag.equals("getCaseInfoCourse")) {
			if (obj != null) {
				try {
					if(!TextUtils.isEmpty(obj.toString()))
					{
						LogUtil.v("ActivityDoctorInfo",
								"##-->>获取病历下病历过程信息：" + obj.toString());
						JSONObject jsonObject = (JSONObject) obj;
						caseRecordInfos = utilsJsonCaseRecordInfo
								.JSONToCaseRecordInfo(jsonObject);
						// The parsed record detail goes to the adapter through upData, separately
						// from the row list set by setData.
						mAdapter.upData(caseRecordInfos);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	protected void doFailed150204(String error_description) {
		// Error code 150204 shows an OK-only dialog with the server's description; confirming it
		// runs doConfirmDialogOnlyOk, which leaves the screen.
		showConfirmOnlyOk(null, error_description);
	}

	@Override
	protected void doConfirmDialogOnlyOk() {
		super.doConfirmDialogOnlyOk();
		onClickTopBack(null);
	}

	@Override
	protected void onStop() {
		// Stopping playback here halts audio while the screen is hidden; onDestroy then releases
		// it.
		super.onStop();
		if (mAdapter != null) {
			mAdapter.stopPlay();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			mAdapter.releaseAudio();
		}
	}

}
