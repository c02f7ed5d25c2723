/*
 * Shows a single-day calendar above a child DayFragment placed in cal_frame_today. The calendar
 * type is set and this fragment is attached as both handlers before initData builds the
 * DayFragment and registers it with the shared CalendarController. A date reported through change
 * becomes both the start and the end of the range before initEvent and goTo run. changeWeek stores
 * the time in the FragmentPhone static slot chosen by the current tab.
 */
package com.melraro.base.fragment;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.calendarview.CalendarController;
import com.example.calendarview.DayFragment;
import com.tyczj.extendedcalendarview.ExtendedCalendarView;
import com.melraro.base.R;
import com.melraro.base.utils.LogUtil;

import java.util.Date;

public class FragmentCalendarToday extends FragmentCalendarBase implements
		ExtendedCalendarView.CalendarHandler, ExtendedCalendarView.CalendarHandlerWeek {

	private static final String TAG = "FragmentCalendarToday";

	/**
	 * Set in onCreate, before onCreateView calls initData, which uses it.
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
		// Inflated without a parent; the framework attaches the returned view.
		View view = inflater.inflate(R.layout.fragment_calendar_today, null);
		ExtendedCalendarView calendar = (ExtendedCalendarView) view
				.findViewById(R.id.calendar);
		calendar.setCalendarType(2);
		calendar.setCalendarHandler(this);
		calendar.setCalendarHandlerWeek(this);

		initData();
		return view;
	}

	private void initData() {
		containerViewId = R.id.cal_frame_today;
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		// Starts at the current time with the inherited type, which this class never assigns, so
		// it passes whatever value the base holds.
		dayFrag = new DayFragment(System.currentTimeMillis(), type);
		// The replace is only scheduled by commit and is placed on the child back stack.
		ft.replace(R.id.cal_frame_today, dayFrag).addToBackStack(null).commit();
		mController.registerEventHandler(R.id.cal_frame_today,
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
		// Only tabs 0 to 3 have a slot; for example, tab 1 writes timeMillis1, and any other value
		// is ignored.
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
		containerViewId = R.id.cal_frame_today;
		// The exact reported instant is used, not rounded to the start of the day.
		startDate = new Date(timeMillis);
		// Both fields refer to the same Date object, so a change made through a Date setter on one
		// shows in the other.
		endDate = startDate;
		initEvent();
		goTo(timeMillis, containerViewId);
		// Updated after goTo, so the old time is still in place during initEvent and goTo.
		this.timeMillis = timeMillis;
	}

}
