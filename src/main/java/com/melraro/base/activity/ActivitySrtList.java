/*
 * Shows one paged, pull-to-refresh list in a CustomerListView, and what it holds depends on the
 * login role and the activityType extra. A doctor sees templates (0 or any other value),
 * statistical cycles (1) or a patient's questionnaires (2); any other user always sees their own
 * questionnaires. onCreate reads the extras, then initNet sends a GET request for the current
 * page. The shared callback parses a successful result through onSuccess into the matching list,
 * then initUpView binds or refreshes the matching adapter. The page field is shared by the
 * listeners, the request builder and the callback, and the callback rolls it back on failure.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.renmetec.kuizhaoyi.interfaces.InterfacesNetGetPostResult;
import com.renmetec.kuizhaoyi.nets.NetGetPost;
import com.renmetec.kuizhaoyi.utils.UtilsMy;
import com.renmetec.kuizhaoyi.utils.UtilsScreen;
import com.renmetec.kuizhaoyi.utils.UtilsString;
import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterSrtDoctor;
import com.melraro.base.adapter.AdapterSrtDoctorStatisticalCycle;
import com.melraro.base.adapter.AdapterSrtPatient;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.enums.NetResultCode;
import com.melraro.base.model.SrtQuestionnaire;
import com.melraro.base.model.SrtStatisticalCycle;
import com.melraro.base.model.SrtTemplate;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.MessageUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.utils.UtilsHttpHeaders;
import com.melraro.base.widgets.CustomerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitySrtList extends BaseNavigateActivity {
	private static final String TAG = "ActivitySrtList";
	private AdapterSrtDoctor adapterSrtDoctor;
	private AdapterSrtPatient adapterSrtPatient;
	private AdapterSrtDoctorStatisticalCycle adapterSrtDocotrStatisticalCycle;

	/**
	 * These lists live as long as the activity and are handed to the adapters; each parser clears
	 * its list only when the response reports page 1, and otherwise appends to it.
	 */
	private ArrayList<SrtTemplate> srtTemplates = new ArrayList<SrtTemplate>();
	private ArrayList<SrtQuestionnaire> srtQuestionnaires = new ArrayList<SrtQuestionnaire>();
	private ArrayList<SrtStatisticalCycle> srtStatisticalCycles = new ArrayList<SrtStatisticalCycle>();

	private CustomerListView activity_srt_clv;
	private View include_rl_no_content;

	/** 医生添加病人需要的参数，病人参数默认为登录用户 */
	private String userId;
	private String userName;
	private String templateId;
	private String templateType;

	/**
	 * 1-based page of the latest request. Refresh resets it to 1 and load-more increments it
	 * before sending. A failed or unsent load-more steps it back, so a retry asks for the same
	 * page again.
	 */
	private int page = 1;
	/**
	 * Only the very first request shows the waiting dialog; later refreshes and loads rely on the
	 * list view's own indicators.
	 */
	private boolean isFirstOpen = true;
	private int activityType = 0; // 0 : 量表；1 : 统计周期; 2 : 病人列表，其他默认为 量表.
	private UtilsDialog utilsDialog;

	/**
	 * Shared by every request this screen sends, so it must work out which list to fill from
	 * activityType and the role, not from the request.
	 */
	private InterfacesNetGetPostResult interfacesNetGetPostResult = new InterfacesNetGetPostResult() {
		@Override
		public void onProgressUpdateNetGetPostV2Result(Integer values) {

		}

		@Override
		public void onPreExecuteNetGetPostV2Result() {
			if (isFirstOpen) {
				isFirstOpen = false;
				utilsDialog.showWaiting(getString(R.string.msg_loading));
			}
		}

		@Override
		public void onPostExecuteNetGetPostV2Result(String result, Object attachment) {
			// Runs for success and failure alike. The dialog and refresh indicator are ended
			// first, and initUpView runs last, so the empty view and adapter match whatever the
			// lists hold, even after an error.
			utilsDialog.dismissConfirm();
			activity_srt_clv.onRefreshComplete();
			Message msg = MessageUtil.genMessage(result, ActivitySrtList.this);
			if (msg.what == NetResultCode.RESULT_SUCCESS.getValue()) {
				onSuccess(msg.obj);
			} else if (page > 1) {
				page--;
			}
			initUpView();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_srt_list);
		// initView must run before initData, which pads and styles the list view found there;
		// initNet runs last, once userId, templateId and activityType are read.
		initView();
		initData();
		initListener();
		initNet();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only the template adapter is refreshed on return; the cycle and questionnaire adapters
		// are left as they are.
		if (adapterSrtDoctor != null) {
			adapterSrtDoctor.notifyDataSetChanged();
		}
	}

	private void initView() {
		include_rl_no_content = findViewById(R.id.include_rl_no_content);
		activity_srt_clv = (CustomerListView) findViewById(R.id.activity_srt_clv);
	}

	private void initData() {
		utilsDialog = new UtilsDialog(this);
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		userName = intent.getStringExtra("userName");
		templateId = intent.getStringExtra("templateId");
		templateType = intent.getStringExtra("templateType");
		activityType = intent.getIntExtra("activityType", 0);
		// Styling applies only to doctors. A non-doctor keeps the layout defaults whatever
		// activityType says.
		if (MyApplication.isDoctor) {
			switch (activityType) {
			case 1:
				activity_srt_clv.setPadding(0, UtilsScreen.dip2px(this, 10.0F), 0, 0);
				titleTextView.setText(getString(R.string.srt_statistical_cycle));
				break;
			case 2:
				titleTextView.setText(getString(R.string.srt_patient_list));
				break;
			default:
				activity_srt_clv.setDivider(getResources().getDrawable(R.color.transparent));
				activity_srt_clv.setDividerHeight(UtilsScreen.dip2px(this, 10.0F));
				break;
			}
		}
	}

	/**
	 * Creates each adapter once over the shared list and later passes that same list through
	 * setData, so the adapter and this activity keep referring to one list.
	 */
	private void initUpView() {
		if (MyApplication.isDoctor) {
			switch (activityType) {
			case 1:
				showNoContent(srtStatisticalCycles.size() == 0);
				if (adapterSrtDocotrStatisticalCycle == null) {
					adapterSrtDocotrStatisticalCycle = new AdapterSrtDoctorStatisticalCycle(this, srtStatisticalCycles, userId, templateType);
					activity_srt_clv.setAdapter(adapterSrtDocotrStatisticalCycle);
				} else {
					adapterSrtDocotrStatisticalCycle.setData(srtStatisticalCycles);
				}
				break;
			case 2:
				showNoContent(srtQuestionnaires.size() == 0);
				if (adapterSrtPatient == null) {
					adapterSrtPatient = new AdapterSrtPatient(this, srtQuestionnaires, userId, templateType);
					activity_srt_clv.setAdapter(adapterSrtPatient);
				} else {
					adapterSrtPatient.setData(srtQuestionnaires);
				}
				break;
			default:
				showNoContent(srtTemplates.size() == 0);
				if (adapterSrtDoctor == null) {
					adapterSrtDoctor = new AdapterSrtDoctor(this, srtTemplates, userId, userName);
					activity_srt_clv.setAdapter(adapterSrtDoctor);
				} else {
					adapterSrtDoctor.setData(srtTemplates);
				}
				break;
			}
		} else {
			// Non-doctors always get the questionnaire adapter, regardless of activityType.
			showNoContent(srtQuestionnaires.size() == 0);
			if (adapterSrtPatient == null) {
				adapterSrtPatient = new AdapterSrtPatient(this, srtQuestionnaires, userId, templateType);
				activity_srt_clv.setAdapter(adapterSrtPatient);
			} else {
				adapterSrtPatient.setData(srtQuestionnaires);
			}
		}
	}

	private void showNoContent(boolean isShow) {
		if (isShow) {
			include_rl_no_content.setVisibility(View.VISIBLE);
		} else {
			include_rl_no_content.setVisibility(View.GONE);
		}
	}

	private void initListener() {

		activity_srt_clv.setOnRefreshListener(new CustomerListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull to refresh restarts from page 1; the parser then clears the list when the
				// response reports page 1.
				page = 1;
				initNet();
			}
		});

		activity_srt_clv.setOnLoadListener(new CustomerListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// The page is advanced before the request; the callback or initNet undoes this if
				// the load fails.
				page++;
				initNet();
			}
		});
	}

	/**
	 * Sends nothing when the network is unavailable, so no callback runs in that case: a
	 * load-more page is taken back and the indicator is ended here. The page size is fixed at 20 in every branch.
	 */
	private void initNet() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			Map<String, String> params = new HashMap<String, String>();
			NetGetPost netGetPost = null;
			String url = null;
			// The user ids swap roles by branch. For a doctor, the logged-in user is sender_id and
			// the userId extra is user_id; for anyone else, the logged-in user is user_id and the
			// extra, when present, filters by sender_id.
			if (MyApplication.isDoctor) {
				switch (activityType) {
				case 1:
					netGetPost = new NetGetPost(this, interfacesNetGetPostResult, "");
					url = ServiceConstants.GET_TEMPLATE_LIST_PERIOD;
					if (!TextUtils.isEmpty(templateId)) {
						params.put("template_id", templateId);
					}
					params.put("sender_id", MyApplication.loginUserId);
					params.put("user_id", userId);
					params.put("page", "" + page);
					params.put("size", "" + 20);
					netGetPost.execute(url, params, UtilsHttpHeaders.getHeaders(this), "GET");
					break;
				case 2:
					netGetPost = new NetGetPost(this, interfacesNetGetPostResult, "");
					url = ServiceConstants.GET_SURVEY_LIST;
					if (!TextUtils.isEmpty(templateId)) {
						params.put("template_id", templateId);
					}
					params.put("sender_id", MyApplication.loginUserId);
					params.put("user_id", userId);
					params.put("page", "" + page);
					params.put("size", "" + 20);

					netGetPost.execute(url, params, UtilsHttpHeaders.getHeaders(this), "GET");
					break;
				default:
					netGetPost = new NetGetPost(this, interfacesNetGetPostResult, "");
					// The template list is filtered only by operator and ignores templateId and
					// userId.
					url = ServiceConstants.GET_TEMPLATE_LIST;
					params.put("operator", MyApplication.loginUserId);
					params.put("page", "" + page);
					params.put("size", "" + 20);

					netGetPost.execute(url, params, UtilsHttpHeaders.getHeaders(this), "GET");
					break;
				}
			} else {
				netGetPost = new NetGetPost(this, interfacesNetGetPostResult, "");
				url = ServiceConstants.GET_SURVEY_LIST;
				if (!UtilsString.isEmpty(userId))
					params.put("sender_id", userId);
				params.put("user_id", MyApplication.loginUserId);
				params.put("page", "" + page);
				params.put("size", "" + 20);

				netGetPost.execute(url, params, UtilsHttpHeaders.getHeaders(this), "GET");
			}
		} else {
			if (page > 1) {
				page--;
			}
			activity_srt_clv.onRefreshComplete();
		}
	}

	private void onSuccess(Object object) {
		try {
			// A null or empty result leaves the lists untouched. A result that is not a JSONObject
			// throws ClassCastException, which the empty catch swallows, so the screen redraws the
			// old data.
			if (object != null && !TextUtils.isEmpty(object.toString())) {
				LogUtil.v(TAG, "##-->>Result:" + object.toString());
				JSONObject jsonObject = (JSONObject) object;
				if (MyApplication.isDoctor) {
					switch (activityType) {
					case 1:
						onSuccess1(jsonObject);
						break;
					case 2:
						onSuccess2(jsonObject);
						break;
					default:
						onSuccess0(jsonObject);
						break;
					}
				} else {
					onSuccess2(jsonObject);
				}
			}
		} catch (Exception localException) {
		}
	}

	/** 解析医生量表 */
	private void onSuccess0(JSONObject jsonObject) {
		try {
			// This local page shadows the field and comes from the response. If the key is missing
			// it defaults to 0, so the list is not cleared and the new rows are appended.
			int page = UtilsMy.getJSONInt(jsonObject, "page", 0);
			int total = UtilsMy.getJSONInt(jsonObject, "total", 0);
			if (page == 1) {
				srtTemplates.clear();
			}
			JSONArray localJSONArray = UtilsMy.getJSONArray(jsonObject, "list");
			if (localJSONArray != null) {
				for (int i = 0; i < localJSONArray.length(); i++) {
					SrtTemplate srtTemplate = new SrtTemplate();
					JSONObject localJSONObject3 = localJSONArray.getJSONObject(i);
					srtTemplate.setName(UtilsMy.JSONGetString(localJSONObject3, "name", ""));
					srtTemplate.setType(UtilsMy.JSONGetString(localJSONObject3, "type", ""));
					srtTemplate.setOperator(UtilsMy.JSONGetString(localJSONObject3, "operator", ""));
					srtTemplate.setCreateTime(UtilsMy.JSONGetString(localJSONObject3, "createTime", ""));
					srtTemplate.setTemplateId(UtilsMy.JSONGetString(localJSONObject3, "templateId", ""));
					srtTemplates.add(srtTemplate);
				}
			}
			// The footer shows while fewer rows are held than the server total. With total 45 and
			// 20 per page, it shows after page 1 (20) and page 2 (40) and hides after page 3 (45).
			// A missing total reads as 0 and hides it.
			isShowLoadMore((srtTemplates.size() >= total) ? false : true);

		} catch (Exception localException1) {
		}
	}

	/** 解析统计周期 */
	private void onSuccess1(JSONObject jsonObject) {
		try {
			int page = UtilsMy.getJSONInt(jsonObject, "page", 0);
			int total = UtilsMy.getJSONInt(jsonObject, "total", 0);
			if (page == 1) {
				srtStatisticalCycles.clear();
			}
			JSONArray jsonArray = UtilsMy.getJSONArray(jsonObject, "list");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					SrtStatisticalCycle srtStatisticalCycle = new SrtStatisticalCycle();
					srtStatisticalCycle.setPeriodId(UtilsMy.JSONGetString(jsonObj, "period_id", ""));
					srtStatisticalCycle.setBeginTime(UtilsMy.JSONGetString(jsonObj, "begin_time", ""));
					srtStatisticalCycle.setEndTime(UtilsMy.JSONGetString(jsonObj, "end_time", ""));
					srtStatisticalCycle.setName(UtilsMy.JSONGetString(jsonObj, "name", ""));
					srtStatisticalCycles.add(srtStatisticalCycle);
				}
			}
			// Same footer rule as the template list, counted against the cycle list.
			isShowLoadMore((srtStatisticalCycles.size() >= total) ? false : true);

		} catch (Exception localException1) {
		}
	}

	/** 解析问卷 */
	private void onSuccess2(JSONObject jsonObject) {
		try {
			// As in the other parsers, the response page decides whether the questionnaire list
			// restarts or grows.
			int page = UtilsMy.getJSONInt(jsonObject, "page", 0);
			int total = UtilsMy.getJSONInt(jsonObject, "total", 0);
			if (page == 1) {
				srtQuestionnaires.clear();
			}
			JSONArray localJSONArray = UtilsMy.getJSONArray(jsonObject, "list");
			if (localJSONArray != null) {
				for (int i = 0; i < localJSONArray.length(); i++) {
					JSONObject localJSONObject3 = localJSONArray.getJSONObject(i);
					SrtQuestionnaire srtQuestionnaire = new SrtQuestionnaire();
					srtQuestionnaire.setSurveyId(UtilsMy.JSONGetString(localJSONObject3, "survey_id", ""));
					srtQuestionnaire.setTitle(UtilsMy.JSONGetString(localJSONObject3, "title", ""));
					srtQuestionnaire.setBeginTime(UtilsMy.JSONGetString(localJSONObject3, "begin_time", ""));
					srtQuestionnaire.setState(UtilsMy.JSONGetString(localJSONObject3, "state", ""));
					srtQuestionnaire.setStateMessage(UtilsMy.JSONGetString(localJSONObject3, "stateMessage", ""));
					srtQuestionnaire.setTemplateType(UtilsMy.JSONGetString(localJSONObject3, "templateType", ""));
					srtQuestionnaires.add(srtQuestionnaire);
				}
			}
			isShowLoadMore((srtQuestionnaires.size() >= total) ? false : true);

		} catch (Exception localException1) {
		}
	}

	/**
	 * Called only after a successful parse, so a failed request keeps the previous footer state.
	 */
	private void isShowLoadMore(boolean isShowLoadMore) {
		if (isShowLoadMore) {
			activity_srt_clv.setFooterVisibility(View.VISIBLE);
		} else {
			activity_srt_clv.setFooterVisibility(View.GONE);
		}
	}

}
