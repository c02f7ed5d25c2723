/*
 * Stand-in for com.example.calendarview.DayFragment (a day view of a calendar library port that
 * no registry serves): a small working replacement written from the app's calls. It shows the
 * events that CalendarProvider holds for 1 day, or 7 days from the given one, one column a day.
 */
package com.example.calendarview;

import android.app.Fragment;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Tapping an event sends the controller a VIEW_EVENT with the event's event_id. A booking
 * (event_type "1") is drawn in another colour than an ordinary event.
 */
public class DayFragment extends Fragment implements CalendarController.EventHandler {

    private long timeMillis;
    private int numDays;
    private LinearLayout columns;

    /** Today. */
    public DayFragment() {
        this(System.currentTimeMillis(), 1);
    }

    public DayFragment(long timeMillis, int numDays) {
        this.timeMillis = timeMillis;
        this.numDays = numDays;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        columns = new LinearLayout(getActivity());
        scroll.addView(columns);
        draw();
        return scroll;
    }

    private void draw() {
        columns.removeAllViews();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(timeMillis);
        SimpleDateFormat header = new SimpleDateFormat("MM-dd EEE", Locale.CHINA);
        SimpleDateFormat hours = new SimpleDateFormat("HH:mm", Locale.US);
        for (int i = 0; i < numDays; i++) {
            LinearLayout column = new LinearLayout(getActivity());
            column.setOrientation(LinearLayout.VERTICAL);
            columns.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView title = new TextView(getActivity());
            title.setGravity(Gravity.CENTER);
            title.setText(header.format(day.getTime()));
            column.addView(title);
            long millis = day.getTimeInMillis();
            int julianDay = Time.getJulianDay(millis, TimeZone.getDefault().getOffset(millis) / 1000);
            Cursor c = getActivity().getContentResolver().query(CalendarProvider.CONTENT_URI,
                    new String[]{"event_id", "event", "location", "start", "end", "event_type"},
                    "start_day<=? AND end_day>=?", new String[]{String.valueOf(julianDay), String.valueOf(julianDay)},
                    "start");
            while (c != null && c.moveToNext()) {
                final long eventId = c.getLong(0);
                final long start = c.getLong(3);
                TextView event = new TextView(getActivity());
                event.setText(hours.format(new Date(start)) + "-" + hours.format(new Date(c.getLong(4))) + " "
                        + c.getString(1) + (c.isNull(2) || c.getString(2).isEmpty() ? "" : "\n" + c.getString(2)));
                event.setBackgroundColor("1".equals(c.getString(5)) ? Color.rgb(0xFF, 0xE0, 0xB2) : Color.rgb(0xC8, 0xE6, 0xC9));
                event.setTextColor(Color.BLACK);
                event.setPadding(8, 8, 8, 8);
                event.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CalendarController.EventInfo info = new CalendarController.EventInfo();
                        info.eventType = CalendarController.VIEW_EVENT;
                        info.id = eventId;
                        info.startTime = new Time();
                        info.startTime.set(start);
                        CalendarController.getInstance(getActivity()).sendEvent(info);
                    }
                });
                column.addView(event);
            }
            if (c != null) {
                c.close();
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    public long getSupportedEventTypes() {
        return CalendarController.GO_TO;
    }

    /** GO_TO shows the given day. */
    @Override
    public void handleEvent(CalendarController.EventInfo event) {
        timeMillis = event.startTime.toMillis(true);
        eventsChanged();
    }

    @Override
    public void eventsChanged() {
        if (columns != null) {
            draw();
        }
    }
}
