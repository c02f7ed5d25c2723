/*
 * Writes session values, given as a map of key to string, into a private preferences file through
 * the context passed in.
 */
package com.melraro.base.database.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Keeps the logged-in user's session values (user_id, user_realname, user_token, ...) in the
 * preferences file "userdata".
 */
public class UserDataService {

    private static final String FILE_NAME = "userdata";

    private Context context;

    public UserDataService(Context context) {
        this.context = context;
    }

    /**
     * Each entry is written as a string and commit writes at once; keys not in the map keep their
     * stored values.
     */
    public void saveData(Map<String, String> data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }
}
