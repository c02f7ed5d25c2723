/*
 * Orders chat messages by comparing their date strings as plain text. The order is chronological
 * only when the date format sorts as text, such as a zero-padded year-first format.
 */
package com.melraro.base.utils;

import com.melraro.base.adapter.ChatMsgEntity;

import java.util.Comparator;

public class ComparatorChatMessage implements Comparator<ChatMsgEntity> {


	@Override
	public int compare(ChatMsgEntity chatMsgEntity1, ChatMsgEntity chatMsgEntity2) {
		String date1 = chatMsgEntity1.getDate();
		String date2 = chatMsgEntity2.getDate();
		return date1.compareTo(date2);
	}

}
