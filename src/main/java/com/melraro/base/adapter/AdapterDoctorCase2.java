/*
 * Lists a doctor's case records, one row per MyCase, showing the patient's name, the case title,
 * gender, age and creation time. getView inflates a row only when no recycled view is given, keeps
 * the row's five text views in a ViewHolder tag, formats gender through Utils.getGender, and adds
 * a unit suffix from resources to the age.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.model.MyCase;
import com.melraro.base.utils.Utils;

import java.util.List;

public class AdapterDoctorCase2 extends BaseAdapter {
	private Context context;
	private List<MyCase> myCases;
	private Utils utils;

	public AdapterDoctorCase2(Context context, List<MyCase> myCases) {
		this.context = context;
		this.myCases = myCases;
		utils = new Utils(context);
	}

	public void setData(List<MyCase> myCases) {
		// Adopts the caller's list directly and redraws.
		this.myCases = myCases;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return myCases.size();
	}

	@Override
	public Object getItem(int arg0) {
		return myCases.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is the position, so ids shift when the list changes.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {

			// Inflation and the lookups run only for fresh rows; recycled rows reuse the tagged
			// holder.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_doctor_case_2, null);
			viewHolder = new ViewHolder();
			viewHolder.adapter_doctor_case2_tv_name = (TextView) convertView
					.findViewById(R.id.adapter_doctor_case2_tv_name);
			viewHolder.adapter_doctor_case2_tv_gender = (TextView) convertView
					.findViewById(R.id.adapter_doctor_case2_tv_gender);
			viewHolder.adapter_doctor_case2_tv_age = (TextView) convertView
					.findViewById(R.id.adapter_doctor_case2_tv_age);
			viewHolder.adapter_doctor_case2_tv_name_case = (TextView) convertView
					.findViewById(R.id.adapter_doctor_case2_tv_name_case);
			viewHolder.adapter_doctor_case2_tv_time = (TextView) convertView
					.findViewById(R.id.adapter_doctor_case2_tv_time);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyCase myCase = myCases.get(position);
		// Concatenating with an empty string turns the gender and age values into text, whatever
		// their stored type.
		String gender = myCase.getGender() + "";
		String age = myCase.getAge() + "";
		gender = utils.getGender(gender);
		if (TextUtils.isEmpty(age))
			age = "0";
		// The annum resource is appended to the age, so 42 becomes 42 followed by that string.
		age = age + context.getString(R.string.annum);

		viewHolder.adapter_doctor_case2_tv_name.setText(myCase.getName());// 患者名字
		viewHolder.adapter_doctor_case2_tv_name_case.setText(myCase.getTitle());
		viewHolder.adapter_doctor_case2_tv_gender.setText(gender);
		// The creation time is shown exactly as stored, without reformatting.
		viewHolder.adapter_doctor_case2_tv_time.setText(myCase.getCreated_time());
		viewHolder.adapter_doctor_case2_tv_age.setText(age);

		return convertView;
	}

	private class ViewHolder {
		private TextView adapter_doctor_case2_tv_name;
		private TextView adapter_doctor_case2_tv_gender;
		private TextView adapter_doctor_case2_tv_age;
		private TextView adapter_doctor_case2_tv_name_case;
		private TextView adapter_doctor_case2_tv_time;
	}
}
