/*
 * Stand-in for the week widget com.tyczj.extendedcalendarview.ExtendedCalendarViewWeek (a
 * customised fork of an outside library that no registry serves): a small working replacement
 * written from the app's calls.
 */
package com.tyczj.extendedcalendarview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A strip of 7 days that pages by 7 days; paging reports the new first day through change() as
 * well as changeWeek(). Its CalendarHandler and CalendarHandlerWeek are those of
 * ExtendedCalendarView.
 */
public class ExtendedCalendarViewWeek extends ExtendedCalendarView {

    public ExtendedCalendarViewWeek(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageIsChange = true;
        setCalendarType(2);
    }
}
