package com.melraro.base.application;

import android.app.Activity;

import com.melraro.base.R;

/**
 * App-wide switches, preference keys and broadcast actions.
 */
public class Const {

    /**
     * 0: POST /member/login with "pwd"; 1: V3 /auth/login with "password" and the registered
     * device_id (the device is registered first).
     */
    public static int TYPE_LOGIN = 1;

    /**
     * 0: the old tab host named in meta-data; any other value: the fragment main screen
     * ActivityMain.
     */
    public static int TYPE_MAIN_TAB_ACTIVITY = 1;

    /**
     * 1: open the download address in a browser; any other value: download in UpGradeService.
     */
    public static int TYPE_UP_APP = 0;

    /**
     * 0: province, then hospitals by province; 1: province, then city, then hospitals by city.
     */
    public static int TYPE_SELECT_CITY = 1;

    /**
     * Pictures per row in the case image grids.
     */
    public static int caseImageRowNum = 4;

    public static final String ACTION_UPGRADE = "com.melraro.base.action.UPGRADE";
    public static final String ACTION_CACHE_SIZE = "com.melraro.base.action.CACHE_SIZE";
    public static final String ACTION_GROUP_MEMBERS_DELETE = "com.melraro.base.action.GROUP_MEMBERS_DELETE";

    public static final String SHARED_PREFERENCES_UPGRADE_URL = "SHARED_PREFERENCES_UPGRADE_URL";
    public static final String SHARED_PREFERENCES_UPGRADE_MUST = "SHARED_PREFERENCES_UPGRADE_MUST";
    public static final String SHARED_PREFERENCES_UPGRADE_MESSAGE = "SHARED_PREFERENCES_UPGRADE_MESSAGE";

    /**
     * The opening transition: the new screen comes in from the right. The old tab screens pass
     * getParent(), which is null without their tab host: then there is no transition.
     */
    public static void overridePendingTransition(Activity activity) {
        if (activity != null) activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * The closing transition: the screen leaves to the right.
     */
    public static void overridePendingTransitionFinish(Activity activity) {
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
