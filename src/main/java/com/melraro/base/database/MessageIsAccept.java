package com.melraro.base.database;

/**
 * Names the MESSAGE_IS_ACCEPT table and its three columns, id first.
 */
public class MessageIsAccept {


	// Table name
	private static String TABLE_MESSAGE = "MESSAGE_IS_ACCEPT";

	// Table column names
	private static String[] columns = { "id", "user_id", "message_id" };
}
