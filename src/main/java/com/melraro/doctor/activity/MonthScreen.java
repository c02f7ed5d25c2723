/*
 * Shows a month calendar with a day view below it and keeps the visible period in step with the
 * user's paging. onCreate installs this activity as both the month and the week handler of the
 * ExtendedCalendarView and puts a DayFragment into cal_frame. It registers that fragment with the
 * shared CalendarController under the frame id, then loads events. change moves the inherited date
 * range and the view to a newly chosen month, and changeWeek stores the chosen time in the static
 * FragmentPhone slot of the current tab.
 */
package com.melraro.doctor.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.example.calendarview.CalendarController;
import com.example.calendarview.DayFragment;
import com.tyczj.extendedcalendarview.ExtendedCalendarView;
import com.melraro.base.fragment.FragmentPhone;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.doctor.R;

import java.util.Date;

public class MonthScreen extends BaseCalendarScreen implements ExtendedCalendarView.CalendarHandler,ExtendedCalendarView.CalendarHandlerWeek {
	private CalendarController mController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController=CalendarController.getInstance(this);
		setContentView(R.layout.month);
		ExtendedCalendarView calendar=(ExtendedCalendarView)findViewById(R.id.calendar);
		calendar.setCalendarHandler(this);	
		calendar.setCalendarHandlerWeek(this);
		// addToBackStack means a back press first pops this transaction before leaving the
		// activity.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		dayFrag = new DayFragment();
		ft.replace(R.id.cal_frame, dayFrag).addToBackStack(null).commit();	    		
		
		// The cast requires DayFragment to implement CalendarController.EventHandler, or it throws
		// ClassCastException. Registration uses the same dayFrag instance that was committed
		// above.
		mController.registerEventHandler(R.id.cal_frame, (CalendarController.EventHandler) dayFrag);
		mController.registerFirstEventHandler(0, this);
		
		initEvent();
	}

	
	/**
	 * startDate and endDate must be set before initEvent so that the reload uses the new range.
	 * timeMillis is updated last, after goTo.
	 */
	@Override
	public void change(long theTime) {
		startDate=new Date(DatetimeUtil.getFirstDay(theTime));
		endDate=new Date(DatetimeUtil.getLastDay(theTime));
	  	initEvent();
	  	goTo(theTime);
	  	
	  	timeMillis=theTime;
	}


	/**
	 * Only tabs 0 to 3 have a slot. Any other currentTab value leaves every slot unchanged.
	 */
	@Override
	public void changeWeek(long theTime1) {
		if(FragmentPhone.currentTab==0){
			FragmentPhone.timeMillis0=theTime1;
		}else if (FragmentPhone.currentTab==1) {
			FragmentPhone.timeMillis1=theTime1;
		}else if(FragmentPhone.currentTab==2){
			FragmentPhone.timeMillis2=theTime1;
		}else if (FragmentPhone.currentTab==3) {
			FragmentPhone.timeMillis3=theTime1;
		}
	}
}
