/*
 * Day-view calendar screen built on FragmentCalendarBase. onCreateView connects the
 * ExtendedCalendarView's day and week callbacks to this fragment. It then places a DayFragment for
 * the current time in cal_frame_day, registers that DayFragment and this fragment with the shared
 * CalendarController, and fetches events. change(millis) narrows the base's date range to one day,
 * refetches, and shows that day; changeWeek only records millis in FragmentPhone's static field
 * for the current tab.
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

public class FragmentCalendarDay extends FragmentCalendarBase implements ExtendedCalendarView.CalendarHandler,
        ExtendedCalendarView.CalendarHandlerWeek {

    private static final String TAG = "FragmentCalendarDay";
    /**
     * Fetched in onCreate, so onCreate must run before onCreateView calls initData.
     */
    private CalendarController mController;// 日历Controller，各Fragment之间通信的关键

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e(TAG, "onCreate();");
        // Needs activity, which super.onCreate sets, so the super call has to come first.
        mController = CalendarController.getInstance(activity);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.e(TAG, "onCreateView();");
        View view = inflater.inflate(R.layout.fragment_calendar_day, null);

        ExtendedCalendarView calendar = (ExtendedCalendarView) view.findViewById(R.id.calendar);
        calendar.setCalendarHandler(this);// 设置日历相关回调监听
        calendar.setCalendarHandlerWeek(this);// 设置日历相关回调监听
        initData();
        return view;
    }

    /**
     * Because startDate is still null at this first fetch unless change has already run, doSuccess
     * then goes to the current time.
     */
    private void initData() {
        // Set so that later goTo calls, after a fetch or change, replace the child in the same
        // frame.
        containerViewId = R.id.cal_frame_day;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        dayFrag = new DayFragment(System.currentTimeMillis(), type);
        ft.replace(R.id.cal_frame_day, dayFrag).addToBackStack(null)
                .commit();
        // The cast requires DayFragment to implement EventHandler. This fragment is then
        // registered as the first handler, so it sees controller events, such as the type 2 event
        // lookup, before the DayFragment does.
        mController.registerEventHandler(R.id.cal_frame_day, (CalendarController.EventHandler) dayFrag);
        /**
         * 优先级高于registerEventHandler的Handler
         */
        mController.registerFirstEventHandler(0, this);
        /**
         * 从网络中获取日历事件并填充数据库
         */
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
    public void changeWeek(long millis) {
        // Writes millis to the FragmentPhone slot for currentTab 0 to 3; any other tab value is
        // ignored, and nothing is refetched.
        if (FragmentPhone.currentTab == 0) {
            FragmentPhone.timeMillis0 = millis;
        } else if (FragmentPhone.currentTab == 1) {
            FragmentPhone.timeMillis1 = millis;
        } else if (FragmentPhone.currentTab == 2) {
            FragmentPhone.timeMillis2 = millis;
        } else if (FragmentPhone.currentTab == 3) {
            FragmentPhone.timeMillis3 = millis;
        }
    }

    /**
     * Sets a one-day range, so initEvent asks for 00:00:00 to 23:59:59 of that date. goTo shows
     * the day right away from the current provider data, and doSuccess replaces the view again
     * when the fetch returns.
     */
    @Override
    public void change(long millis) {
        containerViewId = R.id.cal_frame_day;
        startDate = new Date(millis);
        // endDate shares the same Date object as startDate; both are only formatted, so sharing it
        // gives a single-day range.
        endDate = startDate;
        initEvent();
        goTo(millis, containerViewId);
        timeMillis = millis;
    }
}
