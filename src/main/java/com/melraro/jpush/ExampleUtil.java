/*
 * Static helpers around the device: network availability, a short toast, the IMEI, the network
 * type, whether the app's process is in front, and the version name. Most of them pass straight
 * through to project utilities or platform services.
 */
package com.melraro.jpush;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.NetworkUtil;
import com.renmetec.kuizhaoyi.utils.UtilsPhoneInfo;

import java.util.List;

/**
 * Small device helpers for the push receiver and the request headers.
 */
public class ExampleUtil {

    public static boolean isConnected(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static void showToast(String toast, Context context) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * The device IMEI, or defaultValue when the device does not give it.
     */
    public static String getImei(Context context, String defaultValue) {
        // Any exception from the lookup is swallowed, so a failure, like a null or empty IMEI,
        // falls back to defaultValue.
        String imei = null;
        try {
            imei = UtilsPhoneInfo.getImei(context);
        } catch (Exception e) {
        }
        return TextUtils.isEmpty(imei) ? defaultValue : imei;
    }

    public static int getNetworkType(Context context) {
        return UtilsPhoneInfo.getNetworkType(context);
    }

    /**
     * True while one of this app's screens is in front.
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, and then the app counts as not in the
        // foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the process whose name equals the package name is checked, and the first
                // match decides. Processes with other names, such as a ':'-suffixed one, are
                // passed over.
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public static String GetVersion(Context context) {
        return ManifestUtil.getVerisionName(context);
    }
}
