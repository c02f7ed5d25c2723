/*
 * Builds the common HTTP request headers from the stored token, application globals, device
 * details and fixed values.
 */
package com.melraro.base.utils;

import android.content.Context;
import android.os.Build;

import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.jpush.ExampleUtil;

import java.util.HashMap;
import java.util.Map;

public class UtilsHttpHeaders {
    public static Map<String, String> headers;

    public static Map<String, String> getHeaders(Context context) {
        // The same static map is cleared and refilled on every call, so a map returned earlier
        // changes under whoever holds it, and concurrent callers share one instance.
        if (headers == null) {
            headers = new HashMap<>();
        } else {
            headers.clear();
        }
        headers.put("token", ApplicationConstants.getInstant(context).getToken());
        headers.put("version", MyApplication.version + "");
        headers.put("osVersion", Build.VERSION.RELEASE);
        // source is always sent as the fixed string "10".
        headers.put("source", "10");
        headers.put("client", MyApplication.APP_TYPE + "");
        headers.put("imei", ExampleUtil.getImei(context, ""));
        headers.put("network", ExampleUtil.getNetworkType(context) + "");
        headers.put("channelid", MyApplication.packageName);
        headers.put("uid", MyApplication.loginUserId);

        return headers;
    }

}
