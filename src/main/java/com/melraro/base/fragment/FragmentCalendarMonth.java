/*
 * Shows a month calendar above a child DayFragment and keeps the two in step. onCreate gets the
 * shared CalendarController. onCreateView then inflates the layout, attaches this fragment as both
 * handlers of the ExtendedCalendarViewMonth, and calls initData, which places a DayFragment in
 * cal_frame_month and registers it with the controller. When the calendar reports a date through
 * change, the inherited containerViewId, startDate and endDate are set before initEvent and goTo
 * run. changeWeek only records the time in the FragmentPhone static slot picked by the current
 * tab.
 */
package com.melraro.base.fragment;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.calendarview.CalendarController;
import com.example.calendarview.DayFragment;
import com.tyczj.extendedcalendarview.ExtendedCalendarViewMonth;
import com.melraro.base.R;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.LogUtil;

import java.util.Date;

public class FragmentCalendarMonth extends FragmentCalendarBase implements
		ExtendedCalendarViewMonth.CalendarHandler, ExtendedCalendarViewMonth.CalendarHandlerWeek {

	private static final String TAG = "FragmentCalendarMonth";

	/**
	 * Assigned in onCreate, which runs before onCreateView, so initData can rely on it.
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
		// Inflated with a null parent, so the view is not attached here and the framework attaches
		// the returned view.
		View view = inflater.inflate(R.layout.fragment_calendar_month, null);
		ExtendedCalendarViewMonth calendar = (ExtendedCalendarViewMonth) view
				.findViewById(R.id.calendar);
		calendar.setCalendarHandler(this);
		calendar.setCalendarHandlerWeek(this);
		// The DayFragment goes into cal_frame_month, a container inside the layout inflated above.
		initData();
		return view;
	}

	private void initData() {
		containerViewId = R.id.cal_frame_month;
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		// Built with the no-argument constructor, so unlike the today and week fragments no start
		// time or type is passed.
		dayFrag = new DayFragment();
		// commit only schedules the transaction, so the DayFragment is not yet attached when the
		// controller registers it below.
		ft.replace(R.id.cal_frame_month, dayFrag).addToBackStack(null).commit();
		// The cast throws ClassCastException if the DayFragment does not implement EventHandler.
		// The handler is keyed by the same container id that change later passes to goTo.
		mController.registerEventHandler(R.id.cal_frame_month,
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
		// Example: with currentTab 2 the time lands in timeMillis2, and any tab outside 0 to 3
		// stores nothing.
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
		containerViewId = R.id.cal_frame_month;
		// The range runs from DatetimeUtil.getFirstDay to DatetimeUtil.getLastDay of the reported
		// time.
		startDate = new Date(DatetimeUtil.getFirstDay(timeMillis));
		endDate = new Date(DatetimeUtil.getLastDay(timeMillis));
		
		// Both dates are set before initEvent and goTo are called.
		initEvent();
		
		goTo(timeMillis, containerViewId);
		// Stored last, so while initEvent and goTo run the field still holds the previous time.
		this.timeMillis = timeMillis;
	}

}
