/*
 * Converts between date strings, Date, Calendar and epoch milliseconds using SimpleDateFormat
 * patterns, usually the constants below. Failures fall back rather than throw: empty or
 * unparseable strings become the current time, and a null Date formats to an empty string.
 * parseDateToDate reuses parseStringToDate.
 */
package com.melraro.base.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UtilsDate {
    public static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String YMD = "yyyy-MM-dd";
    public static final String YMDHM = "yyyy-MM-dd HH:mm";
    public static final String HM = "HH:mm";

    private Context context;

    public UtilsDate(Context context) {
        this.context = context;
    }

    public Date parseStringToDate(String time, String timeFormat) {
        Date data;
        if (TextUtils.isEmpty(time)) {
            data = new Date();
        } else {
            // Each call creates its own formatter with the default locale and time zone, so no
            // SimpleDateFormat instance is shared; the class is not thread-safe.
            SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
            try {
                data = dateFormat.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
                data = new Date();
            }
        }
        return data;
    }

    public String parseDateToString(Date date, String timeFormat) {
        String data;
        if (date == null) {
            data = "";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
            data = sdf.format(date);

        }
        return data;
    }

    /**
     * Formatting and then parsing drops any fields the pattern lacks: with HM, 14:35:20 comes back
     * as 14:35:00, and the calendar day is replaced by the epoch day.
     */
    public Date parseDateToDate(Date date, String timeFormat) {
        Date data;
        if (date == null) {
            data = new Date();
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
            String fomatDate = sdf.format(date);
            data = parseStringToDate(fomatDate, timeFormat);
        }
        return data;
    }

    public long parseStringToLong(String time) {
        Long data;
        SimpleDateFormat dateFormat = new SimpleDateFormat(YMDHMS);
        try {
            Date date = dateFormat.parse(time);
            data = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input gives 0, which callers cannot tell apart from the epoch instant
            // itself.
            data = 0l;
        }
        return data;
    }

    public Calendar parseDateToCalendar(Date time) {
        Calendar data = Calendar.getInstance();
        if (time != null)
            data.setTime(time);
        return data;
    }

    public Date parseCalendarToDate(Calendar time) {
        Calendar data;
        if (time == null)
            data = Calendar.getInstance();
        else
            data = time;
        return data.getTime();
    }

    public Date parseLongToDate(Long time) {
        // A null argument throws NullPointerException when unboxed.
        return new Date(time);
    }

}
