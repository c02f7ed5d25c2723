/*
 * Stand-in for the month widget com.tyczj.extendedcalendarview.ExtendedCalendarViewMonth (a
 * customised fork of an outside library that no registry serves): a small working replacement
 * written from the app's calls.
 */
package com.tyczj.extendedcalendarview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A month grid that reports the first day of each month paged to through change() as well as
 * changeWeek(). Its CalendarHandler and CalendarHandlerWeek are those of ExtendedCalendarView.
 */
public class ExtendedCalendarViewMonth extends ExtendedCalendarView {

    public ExtendedCalendarViewMonth(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageIsChange = true;
    }
}
