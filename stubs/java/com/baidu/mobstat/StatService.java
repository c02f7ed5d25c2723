/*
 * Stand-in for Baidu Mobile Statistics' StatService (com.baidu.mobstat), an analytics service that
 * no registry serves. The app reports screen visits; this stand-in sends them nowhere.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(Context context, String page) {
    }

    public static void onPageEnd(Context context, String page) {
    }
}
