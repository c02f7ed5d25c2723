package com.melraro.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class NetworkUtil {

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The same check, for callers on a worker thread.
     */
    public static boolean isNetworkAvailable2(Context context) {
        return isNetworkAvailable(context.getApplicationContext());
    }

    /**
     * The device's first non-loopback IPv4 address, or "" when it has none.
     */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * The url made ready for more parameters: "?" when it has no query yet, else "&".
     */
    public static String detectionUrlParams(String url) {
        if (url.indexOf('?') < 0) {
            return url + "?";
        } else if (url.endsWith("?") || url.endsWith("&")) {
            return url;
        } else {
            return url + "&";
        }
    }

    /**
     * domain (as detectionUrlParams leaves it) followed by the parameters, k=v joined by "&".
     */
    public static String setUrlParams(String domain, Map<String, String> params) {
        StringBuilder url = new StringBuilder(domain);
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            url.append(entry.getKey()).append('=').append(entry.getValue());
            if (iterator.hasNext()) {
                url.append('&');
            }
        }
        return url.toString();
    }
}
