package com.melraro.base.utils;

import java.util.Map;

public class UtilsNet {

    /**
     * The url with the parameters added to its query.
     */
    public static String get(String url, Map<String, String> params) {
        return NetworkUtil.setUrlParams(NetworkUtil.detectionUrlParams(url), params);
    }
}
