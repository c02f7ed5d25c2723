/*
 * Converts between date strings, Date, Calendar and epoch milliseconds using SimpleDateFormat
 * patterns such as the constants below. Most methods turn null, empty or unparsable input into the
 * current time instead of throwing, but parseStringToLong returns 0. parseDateToDate chains format
 * and then parse to drop the fields a pattern omits. Every call builds its own SimpleDateFormat,
 * so no formatter instance is shared between calls.
 */
package com.renmetec.kuizhaoyi.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UtilsDate {
	
	public static final String YMD     = "yyyy-MM-dd";
	public static final String YMDHM   = "yyyy-MM-dd HH:mm";
	public static final String YMDHMS  = "yyyy-MM-dd HH:mm:ss";
	public static final String HM      = "HH:mm";
	
	@SuppressWarnings("unused")
	private Context context;
	
	public UtilsDate(Context context){
		this.context = context;
	}
	
	// 通过 String 生成 Date
	public Date parseStringToDate(String dateStr, String pattern){
		Date date;
		// Empty input and unparsable input both yield the current time, so the result alone cannot
		// tell a caller whether the string was a real date.
		if(TextUtils.isEmpty(dateStr)){
			date = new Date();
		}else{
			// The formatter uses the default locale and time zone, and parse accepts a string that
			// matches the pattern at its start.
			SimpleDateFormat simple = new SimpleDateFormat(pattern);
			try {
				date = simple.parse(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
				date = new Date();
			}
		}
		return date;
	}
	
	// 通过 Date 生成 String
	public String parseDateToString(Date date, String pattern){
		if(date == null){
			return "";
		}
		String dateStr = "";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		dateStr = sdf.format(date);
		return dateStr;
	}
	
	// 按 pattern 截取 Date 的精度
	public Date parseDateToDate(Date date, String pattern){
		if(date == null){
			return new Date();
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			String dateStr = sdf.format(date);
			// The value is truncated by a round trip through the pattern. With YMDHM the seconds
			// and milliseconds become zero. With HM the day fields are also reset to the parser's
			// defaults, so only the time of day survives.
			Date d = parseStringToDate(dateStr, pattern);
			return d;
		}
	}
	
	// 通过 String 生成 Long
	public long parseStringToLong(String dateStr){
		// Always uses the fixed YMDHMS layout. An unparsable string returns 0, the epoch, rather
		// than the current time as parseStringToDate does.
		long longDate = 0;
		// 字符串转换 时间戳 方法
		SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d = sdf.parse(dateStr);
			longDate = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return longDate;
	}
	
	// 通过 Date 生成 Calendar
	public Calendar parseDateToCalendar(Date date){
		// A null date leaves the Calendar at the current time.
		Calendar mCalendar = Calendar.getInstance();
		if(date != null){
			mCalendar.setTime(date);
		}
		return mCalendar;
	}
	
	// 通过 Calendar 生成 Date 
	public Date parseCalendarToDate(Calendar date){
		Date mDate;
		if(date == null){
			// A null Calendar likewise yields the current time.
			mDate = Calendar.getInstance().getTime();
		}else{
			mDate = date.getTime();
		}
		return mDate;
	}
	
	// 通过 Long 生成 Date
	public Date parseLongToDate(Long date){
		return new Date(date);
	}

}
