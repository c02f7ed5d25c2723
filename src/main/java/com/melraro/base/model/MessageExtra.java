/*
 * Value holder for a message's extra data, with jsonExtra building one from raw text. That text is
 * either a bare number, taken as db_id, or a JSON object supplying db_id, revoke and a users id
 * list. jsonExtra never fills the case_* fields; they are set only through their setters.
 */
package com.melraro.base.model;

import android.text.TextUtils;

import com.renmetec.kuizhaoyi.utils.UtilsMy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageExtra {

	private String db_id;
	private String revoke;
	private String case_id;
	private String case_name;
	private String case_user_id;
	private String case_user_name;
	private String case_user_gender;
	private String case_user_age;
	/**
	 * Stays null unless setUsers is called or the parsed JSON yields a users array.
	 */
	private List<Long> users;

	public String getDb_id() {
		return db_id;
	}

	public void setDb_id(String db_id) {
		this.db_id = db_id;
	}

	public String getCase_id() {
		return case_id;
	}

	public void setCase_id(String case_id) {
		this.case_id = case_id;
	}

	public String getCase_name() {
		return case_name;
	}

	public void setCase_name(String case_name) {
		this.case_name = case_name;
	}

	public String getCase_user_id() {
		return case_user_id;
	}

	public void setCase_user_id(String case_user_id) {
		this.case_user_id = case_user_id;
	}

	public String getCase_user_name() {
		return case_user_name;
	}

	public void setCase_user_name(String case_user_name) {
		this.case_user_name = case_user_name;
	}

	public String getCase_user_gender() {
		return case_user_gender;
	}

	public void setCase_user_gender(String case_user_gender) {
		this.case_user_gender = case_user_gender;
	}

	public String getCase_user_age() {
		return case_user_age;
	}

	public void setCase_user_age(String case_user_age) {
		this.case_user_age = case_user_age;
	}

	public List<Long> getUsers() {
		return users;
	}

	public void setUsers(List<Long> users) {
		this.users = users;
	}


	public String getRevoke() {
		return revoke;
	}

	public void setRevoke(String revoke) {
		this.revoke = revoke;
	}

	/**
	 * Never returns null: null or empty text gives an object whose fields are all null.
	 */
	public static MessageExtra jsonExtra(String extra) {
		MessageExtra messageExtra = new MessageExtra();
		if (!TextUtils.isEmpty(extra)) {
			try {
				// A whole number fills db_id only, re-rendered from the long, so "007" becomes
				// "7". Text that is not a long falls through to JSON parsing, and that includes a
				// value beyond its range, such as twenty nines.
				long db_id = Long.parseLong(extra);
				messageExtra.setDb_id(db_id + "");
			} catch (Exception e) {
				try {
					// If the text is not a JSON object, the catch below swallows the error and the
					// result stays empty. A failure after some setters have run keeps the values
					// already set.
					JSONObject jsonObject = new JSONObject(extra);
					messageExtra.setDb_id(UtilsMy.JSONGetString(jsonObject, "db_id", ""));
					messageExtra.setRevoke(UtilsMy.JSONGetString(jsonObject, "revoke", ""));
					// When the helper returns null here, users is left null rather than set to an
					// empty list.
					JSONArray jsonArray = UtilsMy.getJSONArray(jsonObject, "users");
					if (jsonArray != null) {
						List<Long> users = new ArrayList<>();
						for (int i = 0; i < jsonArray.length(); i++) {
							try {
								// An entry that getLong cannot read is skipped, so the list can be
								// shorter than the array: [1, "x", 3] yields [1, 3].
								users.add(jsonArray.getLong(i));
							} catch (Exception ee) {
							}
						}
						messageExtra.setUsers(users);
					}
				} catch (Exception ee) {

				}

			}
		}
		return messageExtra;
	}
}
