/*
 * Sorts messages newest first by created_time in yyyy-MM-dd HH:mm:ss form; an empty time counts as
 * now, and an unparsable time compares equal.
 */
package com.melraro.base.utils;

import android.text.TextUtils;

import com.melraro.base.model.socket.SocketContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * 消息根据时间排序
 * */
public class MessageComparatorTime implements Comparator<SocketContent>{
	private SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	@Override
	public int compare(SocketContent content1, SocketContent content2) {
		String time1 = content1.getCreated_time();
		String time2 = content2.getCreated_time();
		if(TextUtils.isEmpty(time1))time1=DatetimeUtil.now();
		if(TextUtils.isEmpty(time2))time2=DatetimeUtil.now();
		try {
			Date date1 = sdf.parse( time1 );
			Date date2 = sdf.parse( time2 );
			// For 10:00 against 11:00, date1 is earlier, so returning 1 puts it after the 11:00
			// message.
			if ( date1.before( date2 ) ) {
				return 1;
			}
			if ( date1.equals( date2 ) ) {
				return 0;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		
		return -1;
	}
	
}
