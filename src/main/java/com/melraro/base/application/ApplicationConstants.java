/*
 * Keeps app-wide values in static fields behind a singleton handle and persists the signed-in user
 * and the token in SharedPreferences. Every persistence method uses the context captured by
 * getInstant, and because the constructor is private an instance exists only after that call, so
 * the context is always set first. setUserInfo stores the user as a JSON copy under "userinfo"
 * through SharedPreferencesUtil, on MyApplication in memory, as a second JSON copy in the "config"
 * file, and as one key per field. getUserInfo reads those sources back in that order and fills
 * blank fields from the per-field keys.
 */
package com.melraro.base.application;

import android.content.Context;
import android.text.TextUtils;

import com.renmetec.kuizhaoyi.utils.UtilsJsonMapper;
import com.melraro.base.model.City;
import com.melraro.base.model.Location;
import com.melraro.base.model.Province;
import com.melraro.base.model.UserInfo;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.MessageUtil;
import com.melraro.base.utils.SharedPreferencesUtil;

import java.util.Set;

import org.json.JSONObject;

public class ApplicationConstants {

    private static ApplicationConstants applicationConstants;

    private static Context context;

    private static UserInfo userInfo = null;

    /**
     * Held only in memory: unlike the signed-in user it is never written to preferences here, so
     * it is lost when the process ends.
     */
    private static UserInfo tempUserInfo = null;

    private static Set<String> sortSet = null;

    /**
     * Both stay 0 until the setters are called; nothing in this class measures the screen.
     */
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Preferences file that getUserInfo, setUserInfo, getToken and setToken open directly through
     * the stored context.
     */
    private static String fileName = "config";

    private static String token;

    private static final String TAG = "ApplicationConstants";

    private ApplicationConstants() {

    }

    /**
     * Every call replaces the shared static context, so all later reads and writes use the
     * application context of the most recent caller. All fields are static, so the single instance holds no state of
     * its own.
     */
    public static ApplicationConstants getInstant(Context context) {
        if (applicationConstants == null)
            applicationConstants = new ApplicationConstants();
        // Storing the application context rather than the caller keeps an Activity passed in from
        // being held by the static field.
        ApplicationConstants.context = context.getApplicationContext();
        return applicationConstants;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        ApplicationConstants.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        ApplicationConstants.screenWidth = screenWidth;
    }

    public UserInfo getTempUserInfo() {
        return tempUserInfo;
    }

    public void setTempUserInfo(UserInfo tempUserInfo) {
        ApplicationConstants.tempUserInfo = tempUserInfo;
    }

    public String getUserId() {
        // The fallback argument is the text "null", not a null reference; setUserInfo writes this
        // key.
        return SharedPreferencesUtil.getSharedPreferences(context, "userinfo_userId", "null");
    }

    public UserInfo getUserInfo() {
        // 依次尝试: 新格式存储、旧格式存储、Application缓存，最后用单项字段补全
        UserInfo info = null;
        String users = SharedPreferencesUtil.getSharedPreferences(context, "userinfo","");
        if (!TextUtils.isEmpty(users)) {
            try {
                // Any parse failure is swallowed and leaves info null, so the next source is
                // tried.
                info = MessageUtil.jsonToUserInfo(new JSONObject(users), context);
            } catch (Exception e) {
            }
        }
        // A user that parsed but has an empty id counts as missing, so a later source can replace
        // it.
        if (info == null || TextUtils.isEmpty(info.getUserId())) {
            String json = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString("userinfo", null);
            if (!TextUtils.isEmpty(json)) {
                info = JSONUtil.format(json, UserInfo.class);
            }
        }
        if (info == null || TextUtils.isEmpty(info.getUserId())) {
            // The cast needs the Application class to be MyApplication and throws
            // ClassCastException otherwise; setUserInfo sets this field in the same process.
            if (((MyApplication) context.getApplicationContext()).userInfo != null) {
                info = ((MyApplication) context.getApplicationContext()).userInfo;
            }
        }

        // When every source failed, a blank UserInfo is filled below, so this method does not
        // return null.
        if (info == null) {
            info = new UserInfo();
        }
        // Each blank field is filled on its own from its key, with the text "null" as the default,
        // so a stored user with an id but no nickname still gets the nickname key.
        if (TextUtils.isEmpty(info.getUserId())) {
            info.setUserId(SharedPreferencesUtil.getSharedPreferences(context, "userinfo_userId", "null"));
        }
        if (TextUtils.isEmpty(info.getNickName())) {
            info.setNickName(SharedPreferencesUtil.getSharedPreferences(context, "userinfo_nickName", "null"));
        }
        if (TextUtils.isEmpty(info.getHead())) {
            info.setHead(SharedPreferencesUtil.getSharedPreferences(context, "userinfo_head", "null"));
        }
        // This assumes getLocation and getProvince return objects, otherwise a
        // NullPointerException follows. The city title is refilled only when the province title is
        // blank, even if the city title alone is blank.
        if (TextUtils.isEmpty(info.getLocation().getProvince().getTitle())) {
            Location location = info.getLocation();
            Province pro = location.getProvince();
            City c = location.getCity();
            pro.setTitle(SharedPreferencesUtil.getSharedPreferences(context, "userinfo_province_title", "null"));
            c.setTitle(SharedPreferencesUtil.getSharedPreferences(context, "userinfo_city_title", "null"));
        }
        return info;
    }


    public void setUserInfo(UserInfo info) {
        String strInfo = "";
        try {
            // Serialization errors are ignored; an empty result skips the "userinfo" write below,
            // so an older value there stays in place.
            strInfo = UtilsJsonMapper.toLogJson(info);
        } catch (Exception e) {

        }
        if (!TextUtils.isEmpty(strInfo)) {
            SharedPreferencesUtil.setSharedPreferences(context, "userinfo",strInfo);
        }
        ((MyApplication) context.getApplicationContext()).userInfo = info;
        // A second serialization, saved at the end into the config file that getUserInfo reads as
        // its second source.
        String json = JSONUtil.parse(info);
        LogUtil.v("ApplicationConstant","##->>对象UserInfo转String方法2结果:" + json);
        // info must be non-null, and for the two title lines it needs a location with a province
        // and a city; each dereference throws otherwise. These per-field keys are what getUserInfo
        // uses to fill blanks.
        SharedPreferencesUtil.setSharedPreferences(context, "userinfo_userId", info.getUserId());
        SharedPreferencesUtil.setSharedPreferences(context, "userinfo_nickName", info.getNickName());
        SharedPreferencesUtil.setSharedPreferences(context, "userinfo_head", info.getHead());
        SharedPreferencesUtil.setSharedPreferences(context, "userinfo_province_title", info.getLocation().getProvince().getTitle());
        SharedPreferencesUtil.setSharedPreferences(context, "userinfo_city_title", info.getLocation().getCity().getTitle());
        // commit writes synchronously and blocks until the file is saved.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString("userinfo", json).commit();
    }

    public String getToken() {
        // Returns null when no token has been saved.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString("token", null);
    }

    public void setToken(String token) {
        // Passing null removes the key, so getToken then returns null.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString("token", token).commit();
    }

}
