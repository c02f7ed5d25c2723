/*
 * Lists the statistical cycles of one template for one patient. A tap opens ActivityWeb on an
 * address built by UtilsNet.get from the statistics address, the cycle's period, the logged-in
 * sender and the patient. The patient id and template type given at construction apply to every
 * row's click.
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
import com.melraro.base.model.SrtStatisticalCycle;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.UtilsNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The statistical cycles of a template sent to one patient: name and time span. A row opens the
 * cycle's statistics page.
 */
public class AdapterSrtDoctorStatisticalCycle extends AdapterBase {
	private Context context;
	private ArrayList<SrtStatisticalCycle> srtStatisticalCycles;
	/**
	 * The patient whose statistics are requested; it is sent as user_id.
	 */
	private String userId;
	/**
	 * Optional: an empty or null value leaves template_type out of the request.
	 */
	private String templateType;

	public AdapterSrtDoctorStatisticalCycle(Context context, ArrayList<SrtStatisticalCycle> srtStatisticalCycles, String userId, String templateType) {
		this.context = context;
		this.srtStatisticalCycles = srtStatisticalCycles;
		this.userId = userId;
		this.templateType = templateType;
	}

	public void setData(ArrayList<SrtStatisticalCycle> srtStatisticalCycles) {
		this.srtStatisticalCycles = srtStatisticalCycles;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return srtStatisticalCycles.size();
	}

	@Override
	public Object getItem(int position) {
		return srtStatisticalCycles.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_srt_doctor_statistical_cycle, null);
		}
		SrtStatisticalCycle cycle = srtStatisticalCycles.get(position);
		((TextView) convertView.findViewById(R.id.adapter_srt_cycle_name)).setText(cycle.getName());
		((TextView) convertView.findViewById(R.id.adapter_srt_cycle_time)).setText(cycle.getBeginTime() + " ~ " + cycle.getEndTime());
		// The listener is set anew on every bind, so a recycled row opens its current cycle. It
		// also reads the list at click time, so after setData the position refers to the new list.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("period_id", srtStatisticalCycles.get(position).getPeriodId());
				// The sender is the logged-in user held in MyApplication when the row is tapped,
				// not when the adapter was built.
				params.put("sender_id", MyApplication.loginUserId);
				params.put("user_id", userId);
				if (!TextUtils.isEmpty(templateType)) {
					params.put("template_type", templateType);
				}
				Intent intent = new Intent(context, ActivityWeb.class);
				intent.putExtra("webUrl", UtilsNet.get(ServiceConstants.WAB_SRT_QUESTION_TONG_JI, params));
				intent.putExtra("isShowActionBar", false);
				intent.putExtra("IS_NEED_WEB_VIEW_GO_BACK", false);
				context.startActivity(intent);
				// The context is cast to Activity here, so the adapter must be built with an
				// Activity; the transition follows right after startActivity.
				Const.overridePendingTransition((Activity) context);
			}
		});
		return super.getView(position, convertView, parent);
	}
}
