package com.melraro.base.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers on the app's text forms: "yyyy-MM-dd HH:mm:ss" for a moment,
 * "yyyy-MM-dd" for a day, "HH:mm" for a time of day.
 */
public class DatetimeUtil {

    private static final UtilsDate utilsDate = new UtilsDate(null);

    private static final String[] PATTERNS = {UtilsDate.YMDHMS, UtilsDate.YMDHM, UtilsDate.YMD, "HH:mm:ss", UtilsDate.HM};

    public static String now() {
        return utilsDate.parseDateToString(new Date(), UtilsDate.YMDHMS);
    }

    /**
     * An empty or unreadable text gives the current time, as UtilsDate does.
     */
    public static Date parseDate(String date, String format) {
        return utilsDate.parseStringToDate(date, format);
    }

    public static String parseDate(long time, String format) {
        return utilsDate.parseDateToString(new Date(time), format);
    }

    public static String parseDateToString(Date date) {
        return utilsDate.parseDateToString(date, UtilsDate.YMDHMS);
    }

    /**
     * "yyyy-MM-dd" of the date; null (no date chosen yet) gives today.
     */
    public static String getDateString(Date date) {
        return utilsDate.parseDateToString(date == null ? new Date() : date, UtilsDate.YMD);
    }

    /**
     * Milliseconds of a number, or of a "yyyy-MM-dd HH:mm:ss" text; 0 when it is neither.
     */
    public static long parseLong(String time) {
        if (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
            return Long.parseLong(time);
        }
        return utilsDate.parseStringToLong(time);
    }

    /**
     * Reformats a date or time text (any of the app's forms, or a number of seconds or
     * milliseconds) in the given format. A text that is none of them is returned as it is.
     */
    public static String parseDateString(String date, String format) {
        Date d = read(date);
        return d == null ? date : new SimpleDateFormat(format).format(d);
    }

    public static String parseDateString(String date) {
        return parseDateString(date, UtilsDate.YMDHM);
    }

    public static String parseDateStr(String date, String fromFormat, String toFormat) {
        try {
            return new SimpleDateFormat(toFormat).format(new SimpleDateFormat(fromFormat).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * Whether the first time is before the second, both read with the given format. False when
     * either cannot be read.
     */
    public static boolean isEarly(String first, String second, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.parse(first).before(sdf.parse(second));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isEarly(String first, String second) {
        return isEarly(first, second, UtilsDate.HM);
    }

    /**
     * "2020-01-05 09:05:00" becomes "2020-01-05 星期日 09:05:00"; a day alone gets the weekday
     * after it. formatDateWithWeekDay takes the weekday out again.
     */
    public static String parseDateWithWeekDay(String date) {
        String[] parts = date.split(" ", 2);
        Date day = utilsDate.parseStringToDate(parts[0], UtilsDate.YMD);
        String weekDay = new SimpleDateFormat("EEEE", Locale.CHINA).format(day);
        return parts[0] + " " + weekDay + (parts.length > 1 ? " " + parts[1] : "");
    }

    public static String formatDateWithWeekDay(String date) {
        String[] parts = date.split(" ");
        if (parts.length < 2) {
            return date;
        }
        return parts[0] + (parts.length > 2 ? " " + parts[2] : "");
    }

    /**
     * The first millisecond of the month the time falls in.
     */
    public static long getFirstDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The last millisecond of the month the time falls in.
     */
    public static long getLastDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getFirstDay(time));
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    /**
     * Minutes since midnight now.
     */
    public static int getCurrenIntTime() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    /**
     * "HH:mm" as minutes since midnight: "08:30" gives 510; null (nothing loaded yet) gives 0.
     */
    public static int parseIntTime(String time) {
        if (time == null) {
            return 0;
        }
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    /**
     * Minutes since midnight as "HH:mm": 510 gives "08:30".
     */
    public static String parseStringTime(int minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * A message time for lists: "HH:mm" today, "MM-dd" earlier this year, else "yyyy-MM-dd".
     */
    public static String displayDate(String date) {
        Date d = read(date);
        if (d == null) {
            return date == null ? "" : date;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(d);
        Calendar now = Calendar.getInstance();
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return new SimpleDateFormat(UtilsDate.YMD).format(d);
        }
        if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            return new SimpleDateFormat("MM-dd").format(d);
        }
        return new SimpleDateFormat(UtilsDate.HM).format(d);
    }

    /**
     * Full years from the birthday ("yyyy-MM-dd") to today.
     */
    public static int getAge(String birthday) {
        Calendar born = Calendar.getInstance();
        born.setTime(utilsDate.parseStringToDate(birthday, UtilsDate.YMD));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    private static Date read(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        if (TextUtils.isDigitsOnly(date)) {
            long time = Long.parseLong(date);
            return new Date(time < 100000000000L ? time * 1000 : time);
        }
        for (String pattern : PATTERNS) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                sdf.setLenient(false);
                return sdf.parse(date);
            } catch (ParseException e) {
            }
        }
        return null;
    }
}
