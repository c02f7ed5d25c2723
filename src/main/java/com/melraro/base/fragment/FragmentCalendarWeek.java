/*
 * Shows a seven-day calendar above a child DayFragment placed in cal_frame_week. onCreateView
 * wires this fragment as both handlers of the ExtendedCalendarViewWeek. initData then sets the
 * inherited type to 7, builds the DayFragment with the current time and that type, and registers
 * it with the shared CalendarController. A reported date starts a seven-day range that is set
 * before initEvent and goTo run. changeWeek saves the time into the FragmentPhone static slot for
 * the current tab.
 */
package com.melraro.base.fragment;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.calendarview.CalendarController;
import com.example.calendarview.DayFragment;
import com.tyczj.extendedcalendarview.ExtendedCalendarViewWeek;
import com.melraro.base.R;
import com.melraro.base.utils.LogUtil;

import java.util.Date;

public class FragmentCalendarWeek extends FragmentCalendarBase implements
		ExtendedCalendarViewWeek.CalendarHandler, ExtendedCalendarViewWeek.CalendarHandlerWeek {

	private static final String TAG = "FragmentCalendarWeek";

	/**
	 * Fetched in onCreate; initData, reached from onCreateView, depends on it being set.
	 */
	private CalendarController mController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e(TAG, "onCreate();");
		mController = CalendarController.getInstance(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.e(TAG, "onCreateView();");
		View view = inflater.inflate(R.layout.fragment_calendar_week, null);
		ExtendedCalendarViewWeek calendar = (ExtendedCalendarViewWeek) view
				.findViewById(R.id.calendar);
		calendar.setCalendarHandler(this);
		calendar.setCalendarHandlerWeek(this);
		initData();
		return view;
	}

	private void initData() {
		// The transaction is opened first but only committed after the type is set and the
		// fragment is built.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();

		// Assigned before the DayFragment is constructed, so the constructor receives 7 and the
		// inherited field keeps it.
		type = 7;
		containerViewId = R.id.cal_frame_week;

		dayFrag = new DayFragment(System.currentTimeMillis(), type);
		// commit only schedules the replace, which is also placed on the child back stack.
		ft.replace(R.id.cal_frame_week, dayFrag).addToBackStack(null).commit();
		// The cast fails with ClassCastException if DayFragment is not an EventHandler. The key
		// cal_frame_week is the same id later passed to goTo.
		mController.registerEventHandler(R.id.cal_frame_week,
				(CalendarController.EventHandler) dayFrag);
		mController.registerFirstEventHandler(0, this);

		
		initEvent();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.e(TAG, "onActivityCreated();");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.e(TAG, "onStart();");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.e(TAG, "onResume();");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.e(TAG, "onPause();");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.e(TAG, "onStop();");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e(TAG, "onDestroy();");
	}

	@Override
	public void changeWeek(long timeMillis) {
		// Example: currentTab 3 stores into timeMillis3, and a tab outside 0 to 3 writes nothing.
		if (FragmentPhone.currentTab == 0) {
			FragmentPhone.timeMillis0 = timeMillis;
		} else if (FragmentPhone.currentTab == 1) {
			FragmentPhone.timeMillis1 = timeMillis;
		} else if (FragmentPhone.currentTab == 2) {
			FragmentPhone.timeMillis2 = timeMillis;
		} else if (FragmentPhone.currentTab == 3) {
			FragmentPhone.timeMillis3 = timeMillis;
		}

	}

	@Override
	public void change(long timeMillis) {
		containerViewId = R.id.cal_frame_week;
		// The time of day is kept: a Monday 09:00 start gives an endDate of Sunday 09:00, exactly
		// 518,400,000 ms later.
		startDate = new Date(timeMillis);
		// The week shown: the given day and the 6 after it.
		endDate = new Date(timeMillis + 6 * 24 * 60 * 60 * 1000L);
		initEvent();
		// Called after both dates and initEvent, so it works with the new range.
		goTo(timeMillis, containerViewId);
		this.timeMillis = timeMillis;
	}

}
