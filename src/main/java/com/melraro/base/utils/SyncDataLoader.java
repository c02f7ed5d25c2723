/*
 * Turns a province code and a city code into a display text, caching each result by the pair of
 * codes. loadLocationText answers from textCache at once, or returns null and starts a thread; the
 * thread's locationText reads titles from PROVINCE and CITY, fills in the province's cities from
 * the server when the city is missing, and posts the text to a Handler that caches it and calls
 * the TextCallback. Only non-empty texts are cached and delivered.
 */
package com.melraro.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.melraro.base.application.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the "province city" text of a province and city code, as SyncImageLoader loads pictures:
 * a known text is returned at once, otherwise it is looked up in the background (the PROVINCE and
 * CITY tables of doctor.db; a province's cities are fetched and stored the first time) and handed
 * to the callback.
 */
public class SyncDataLoader {

	/**
	 * Written only in handleMessage, so a key asked for twice before the first answer arrives
	 * starts two lookups.
	 */
	private final Map<String, String> textCache = new HashMap<String, String>();

	public String loadLocationText(final Context context, final String provinceId, final String cityId,
			final TextCallback textCallback) {
		if (StringUtil.isEmpty(provinceId) && StringUtil.isEmpty(cityId)) {
			return null;
		}
		// A null code becomes the word "null" in the key: provinceId "11" and cityId null give "11
		// null".
		final String key = provinceId + " " + cityId;
		if (textCache.containsKey(key)) {
			return textCache.get(key);
		}
		// new Handler() binds to the calling thread's looper, so the cache write and the callback
		// run on that thread, not the worker.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				textCache.put(key, (String) message.obj);
				textCallback.textLoaded((String) message.obj);
			}
		};
		new Thread() {
			@Override
			public void run() {
				String text = locationText(context.getApplicationContext(), provinceId, cityId);
				// An empty result sends nothing: the callback is not called, nothing is cached,
				// and the next call looks it up again.
				if (StringUtil.isNotEmpty(text)) {
					handler.sendMessage(handler.obtainMessage(0, text));
				}
			}
		}.start();
		return null;
	}

	/**
	 * static synchronized, so lookups from every loader run one at a time and two threads do not
	 * fetch and insert one province's cities together. Province "A" with no city title gives "A";
	 * both missing gives null.
	 */
	private static synchronized String locationText(Context context, String provinceId, String cityId) {
		SQLiteDBUtil db = new SQLiteDBUtil(context);
		try {
			String province = title(db, "PROVINCE", provinceId);
			String city = title(db, "CITY", cityId);
			// Cities are fetched only when a city code was asked for and a province code is known,
			// since the request is by province.
			if (city == null && StringUtil.isNotEmpty(cityId) && StringUtil.isNotEmpty(provinceId)) {
				saveCities(db, context, provinceId);
				city = title(db, "CITY", cityId);
			}
			if (province == null) {
				return city;
			}
			return city == null ? province : province + " " + city;
		} finally {
			db.close();
		}
	}

	private static String title(SQLiteDBUtil db, String table, String code) {
		// A table not created yet reads as no match rather than an error.
		if (StringUtil.isEmpty(code) || !db.isExistTable(table)) {
			return null;
		}
		Map<String, Object> where = new HashMap<String, Object>();
		where.put("code", code);
		List<HashMap<String, Object>> rows = db.getAllRecords(table, new String[]{"title"}, where);
		return rows.isEmpty() ? null : (String) rows.get(0).get("title");
	}

	/**
	 * The cities of a province from GET_CITY, stored in CITY (title, code, parent_code) as
	 * SelectProvinceScreen stores them.
	 */
	private static void saveCities(SQLiteDBUtil db, Context context, String provinceId) {
		try {
			// If any city of this province is already stored, no request is made, so a code
			// missing from the stored cities stays missing.
			if (db.isExistTable("CITY")) {
				Map<String, Object> stored = new HashMap<String, Object>();
				stored.put("parent_code", provinceId);
				if (!db.getAllRecords("CITY", new String[]{"code"}, stored).isEmpty()) {
					return;
				}
			}
			JSONObject result = new JSONObject(HttpClientUtil.get(ServiceConstants.BASEURL
					+ ServiceConstants.GET_CITY + "?province=" + provinceId, context));
			JSONArray cities = result.optJSONArray("data");
			// stat false, no data or an empty list stores nothing and leaves the CITY table
			// uncreated.
			if (!result.optBoolean("stat") || cities == null || cities.length() == 0) {
				return;
			}
			Map<String, String> fields = new HashMap<String, String>();
			fields.put("title", "text");
			fields.put("code", "text");
			fields.put("parent_code", "text");
			if (!db.isExistTable("CITY")) {
				db.createTable("CITY", fields);
			}
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (int i = 0; i < cities.length(); i++) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("title", cities.getJSONObject(i).optString("title"));
				row.put("code", cities.getJSONObject(i).optString("code"));
				row.put("parent_code", provinceId);
				rows.add(row);
			}
			db.insertRecord("CITY", rows);
		} catch (Exception e) {
			// Network and JSON failures end here; the caller then finds no city and shows the
			// province alone.
			LogUtil.e("SyncDataLoader", "saveCities(); " + e.toString());
		}
	}

	public interface TextCallback {
		void textLoaded(String text);
	}

	/**
	 * Shows a loaded text in its TextView.
	 */
	public class TextCallbackImp implements TextCallback {

		private TextView textView;

		public TextCallbackImp(TextView textView) {
			this.textView = textView;
		}

		@Override
		public void textLoaded(String text) {
			// Called from the Handler, so the TextView is set on the thread that called
			// loadLocationText.
			textView.setText(text);
		}
	}
}
