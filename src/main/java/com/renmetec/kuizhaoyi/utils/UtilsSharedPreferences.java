/*
 * Reads and writes string values in the private SharedPreferences file "doctorHome". Every method
 * opens that file by name, so all callers share one key space.
 */
package com.renmetec.kuizhaoyi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**SharedPreferences存取
 * */
public class UtilsSharedPreferences {

	public static String getSharedPreferences(Context context, String key,String defValue) {
		SharedPreferences settings = context.getSharedPreferences("doctorHome", 0);
		String value = settings.getString(key, defValue);
		return value;
	}

	public static boolean setSharedPreferences(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences("doctorHome", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns whether the write succeeded. remove and clear
		// commit the same way but drop that result.
		return editor.commit();
	}

	public static boolean contains(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences("doctorHome", 0);
		return settings.contains(key);
	}

	public static void remove(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences("doctorHome", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		editor.commit();
	}
	
	public static void clear(Context context){
		SharedPreferences settings = context.getSharedPreferences("doctorHome", 0);
		SharedPreferences.Editor editor = settings.edit();
		// Removes every key in the doctorHome file.
		editor.clear();
		editor.commit();
	}
	
	
}
