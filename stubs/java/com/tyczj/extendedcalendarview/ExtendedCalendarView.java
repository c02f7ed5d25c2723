/*
 * Stand-in for the calendar widget com.tyczj.extendedcalendarview.ExtendedCalendarView (a
 * customised fork of an outside library that no registry serves): a small working replacement
 * written from the app's calls. A month grid, or a 7-day strip, of day cells; each day shows how
 * many events com.example.calendarview.CalendarProvider holds for it.
 */
package com.tyczj.extendedcalendarview;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.calendarview.CalendarProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Type 1 (the default) is a month grid, type 2 a strip of 7 days. The arrows page by a month or
 * by 7 days; tapping a day selects it and reports it through change().
 */
public class ExtendedCalendarView extends LinearLayout {

    /** Told the start of the chosen day. */
    public interface CalendarHandler {
        void change(long millis);
    }

    /** Told the first day of the page shown after paging. */
    public interface CalendarHandlerWeek {
        void changeWeek(long millis);
    }

    private CalendarHandler handler;
    private CalendarHandlerWeek handlerWeek;
    private int type = 1;
    /** Whether paging also reports the page's first day through change(). */
    protected boolean pageIsChange = false;
    /** The first day of the page shown; the chosen day. */
    private final Calendar page = Calendar.getInstance();
    private long selected;
    private final TextView title;
    private final LinearLayout grid;
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            drawDays();
        }
    };

    public ExtendedCalendarView(Context context) {
        this(context, null);
    }

    public ExtendedCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.addView(arrow("‹", -1));
        title = cell(18);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(arrow("›", 1));
        addView(header);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
        selected = dayStart(System.currentTimeMillis());
        setPage(selected);
    }

    public void setCalendarHandler(CalendarHandler handler) {
        this.handler = handler;
    }

    public void setCalendarHandlerWeek(CalendarHandlerWeek handlerWeek) {
        this.handlerWeek = handlerWeek;
    }

    /** 1: a month grid; 2: a strip of 7 days. */
    public void setCalendarType(int type) {
        this.type = type;
        setPage(selected);
    }

    /** Moves the page to the one holding the day: its month, or a strip starting on it. */
    private void setPage(long day) {
        page.setTimeInMillis(day);
        if (type == 1) {
            page.set(Calendar.DAY_OF_MONTH, 1);
        }
        drawDays();
    }

    private TextView arrow(String text, final int step) {
        TextView arrow = cell(18);
        arrow.setText(text);
        arrow.setPadding(24, 8, 24, 8);
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    page.add(Calendar.MONTH, step);
                } else {
                    page.add(Calendar.DAY_OF_MONTH, 7 * step);
                }
                drawDays();
                if (handlerWeek != null) {
                    handlerWeek.changeWeek(page.getTimeInMillis());
                }
                if (pageIsChange) {
                    select(page.getTimeInMillis());
                }
            }
        });
        return arrow;
    }

    private void select(long day) {
        selected = day;
        drawDays();
        if (handler != null) {
            handler.change(day);
        }
    }

    private TextView cell(int textSize) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setPadding(0, 8, 0, 8);
        return view;
    }

    /** Draws the page: title, weekday row, then one cell per day (blank outside the month). */
    private void drawDays() {
        title.setText(new SimpleDateFormat(type == 1 ? "yyyy-MM" : "yyyy-MM-dd", Locale.US).format(page.getTime()));
        grid.removeAllViews();
        Calendar day = (Calendar) page.clone();
        int blanks = 0;
        int count = 7;
        if (type == 1) {
            blanks = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
            count = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        int[] events = countEvents(julianDay(day.getTimeInMillis()), count);
        LinearLayout row = null;
        for (int i = 0; i < blanks + count; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                grid.addView(row);
            }
            TextView cell = cell(14);
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (i < blanks) {
                continue;
            }
            final long millis = day.getTimeInMillis();
            int n = events[i - blanks];
            cell.setText(day.get(Calendar.DAY_OF_MONTH) + (n > 0 ? "\n·" + n : "\n "));
            cell.setContentDescription(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));
            if (millis == dayStart(System.currentTimeMillis())) {
                cell.setTypeface(Typeface.DEFAULT_BOLD);
            }
            if (millis == selected) {
                cell.setBackgroundColor(Color.rgb(0x90, 0xCA, 0xF9));
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(millis);
                }
            });
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /** Events per day for count days from the Julian day first, from the provider's rows. */
    private int[] countEvents(int first, int count) {
        int[] events = new int[count];
        Cursor c = getContext().getContentResolver().query(CalendarProvider.CONTENT_URI,
                new String[]{"start_day", "end_day"}, "end_day>=? AND start_day<=?",
                new String[]{String.valueOf(first), String.valueOf(first + count - 1)}, null);
        while (c != null && c.moveToNext()) {
            for (int d = Math.max(c.getInt(0), first); d <= Math.min(c.getInt(1), first + count - 1); d++) {
                events[d - first]++;
            }
        }
        if (c != null) {
            c.close();
        }
        return events;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getContext().getContentResolver().registerContentObserver(CalendarProvider.CONTENT_URI, true, observer);
        drawDays();
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().getContentResolver().unregisterContentObserver(observer);
        super.onDetachedFromWindow();
    }

    static int julianDay(long millis) {
        return Time.getJulianDay(millis, TimeZone.getDefault().getOffset(millis) / 1000);
    }

    static long dayStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
