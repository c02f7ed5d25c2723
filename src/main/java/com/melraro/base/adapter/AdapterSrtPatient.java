/*
 * Binds the questionnaires sent to one patient to rows of title, begin time and state message, and
 * opens the chosen one in ActivityWeb. open picks the address from the questionnaire's template
 * type and from whether the logged-in user is a doctor. It then adds survey_id and user_id through
 * UtilsNet.get. The isDoctor flag switches both the address and the user_id value.
 */
package com.melraro.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmetec.kuizhaoyi.adapter.AdapterBase;
import com.melraro.base.R;
import com.melraro.base.activity.ActivityWeb;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.SrtQuestionnaire;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.UtilsNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The questionnaires sent to a patient: title, sending time and state. A row opens the
 * questionnaire's page of its type ("1" ZABS, "2" NPI, "3" JSK): the doctor reads the answers,
 * the patient fills it in.
 */
public class AdapterSrtPatient extends AdapterBase {
	private Context context;
	private ArrayList<SrtQuestionnaire> srtQuestionnaires;
	private String userId;
	/**
	 * Fallback template type for questionnaires that carry none.
	 */
	private String templateType;

	public AdapterSrtPatient(Context context, ArrayList<SrtQuestionnaire> srtQuestionnaires, String userId, String templateType) {
		this.context = context;
		this.srtQuestionnaires = srtQuestionnaires;
		this.userId = userId;
		this.templateType = templateType;
	}

	public void setData(ArrayList<SrtQuestionnaire> srtQuestionnaires) {
		this.srtQuestionnaires = srtQuestionnaires;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return srtQuestionnaires.size();
	}

	@Override
	public Object getItem(int position) {
		return srtQuestionnaires.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_srt_patient, null);
		}
		SrtQuestionnaire srtQuestionnaire = srtQuestionnaires.get(position);
		((TextView) convertView.findViewById(R.id.adapter_srt_patient_title)).setText(srtQuestionnaire.getTitle());
		((TextView) convertView.findViewById(R.id.adapter_srt_patient_time)).setText(srtQuestionnaire.getBeginTime());
		((TextView) convertView.findViewById(R.id.adapter_srt_patient_state)).setText(srtQuestionnaire.getStateMessage());
		// Rebound on every getView and resolved at click time, so recycled rows and lists swapped
		// by setData open the questionnaire now at that position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(srtQuestionnaires.get(position));
			}
		});
		return super.getView(position, convertView, parent);
	}

	private void open(SrtQuestionnaire srtQuestionnaire) {
		String type = srtQuestionnaire.getTemplateType();
		// The questionnaire's own type wins. For example, an empty type with templateType "2"
		// gives WAB_SRT_QUESTION_NPI_GET for a doctor.
		if (TextUtils.isEmpty(type)) {
			type = templateType;
		}
		boolean isDoctor = MyApplication.isDoctor;
		// A type other than "1", "2" or "3" leaves the address empty when it reaches UtilsNet.get.
		String url = "";
		if ("1".equals(type)) {
			url = isDoctor ? ServiceConstants.WAB_SRT_QUESTION_ZABS_GET : ServiceConstants.WAB_SRT_QUESTION_ZABS_SAVE;
		} else if ("2".equals(type)) {
			url = isDoctor ? ServiceConstants.WAB_SRT_QUESTION_NPI_GET : ServiceConstants.WAB_SRT_QUESTION_NPI_SAVE;
		} else if ("3".equals(type)) {
			url = isDoctor ? ServiceConstants.WAB_SRT_QUESTION_JSK_GET : ServiceConstants.WAB_SRT_QUESTION_JSK_SAVE;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("survey_id", srtQuestionnaire.getSurveyId());
		// A doctor looks up the patient given to the adapter, while a patient uses their own login
		// id.
		params.put("user_id", isDoctor ? userId : MyApplication.loginUserId);
		Intent intent = new Intent(context, ActivityWeb.class);
		intent.putExtra("webUrl", UtilsNet.get(url, params));
		intent.putExtra("isShowActionBar", false);
		intent.putExtra("IS_NEED_WEB_VIEW_GO_BACK", false);
		context.startActivity(intent);
		// Casts the context, so it must be an Activity.
		Const.overridePendingTransition((Activity) context);
	}
}
