/*
 * Wraps one private preferences file named "doctorHome" for string reads and writes, key checks,
 * single-key removal, a fixed logout purge and a full wipe. Every method reopens the file through
 * the given Context and keeps no state of its own, so calls can come in any order. Writes use
 * commit, which writes to disk before returning.
 */
package com.melraro.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

public class SharedPreferencesUtil {
    // 获取 sp 的内容
    public static String getSharedPreferences(Context context, String key,
                                              String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences("doctorHome",
                Context.MODE_PRIVATE);
        // Returns defaultValue when the key is absent; a value stored under the key with another
        // type throws ClassCastException.
        String result = settings.getString(key, defaultValue);
        return result;
    }

    // 将内容存入 sp
    public static boolean setSharedPreferences(Context context, String key,
                                               String value) {
        SharedPreferences settings = context.getSharedPreferences("doctorHome",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // The boolean from commit says whether the write reached storage, so callers can detect a
        // failed save.
        return editor.commit();
    }
    public static boolean contains(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences("doctorHome",
                Context.MODE_PRIVATE);
       return settings.contains(key);
    }

    //清除数据
    public static void remove(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences("doctorHome",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.commit();
    }

    //登出时必须清除的数据
    public static void removeLogout(Context context) {
        SharedPreferences settings = context.getSharedPreferences("doctorHome",
                Context.MODE_PRIVATE);
        // All five removals go into one editor, so they land in a single commit; any key not
        // listed here survives logout.
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("isInMain");
        editor.remove("SHARED_PREFERENCES_DEVICE_ID");
        editor.remove("userinfo_userId");
        editor.remove("testType");
        editor.remove(JPushInterface.EXTRA_REGISTRATION_ID);
        editor.commit();
    }
    public static void clear(Context context) {
        SharedPreferences settings = context.getSharedPreferences("doctorHome",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();

    }

}
