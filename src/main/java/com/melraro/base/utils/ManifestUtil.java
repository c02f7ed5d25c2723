package com.melraro.base.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Values this build declares in its manifest.
 */
public class ManifestUtil {

    /**
     * The app's role from the application meta-data "client": "1" doctor, "2" patient.
     */
    public static String getClient(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return metaValue(info.metaData, "client");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The meta-data value key of the given activity, usually the class name of the screen it
     * leads to; null when the activity declares none.
     */
    public static String getActivityMetaValue(Context context, ComponentName componentName, String key) {
        try {
            ActivityInfo info = context.getPackageManager().getActivityInfo(componentName,
                    PackageManager.GET_META_DATA);
            return metaValue(info.metaData, key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVerisionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A number written as a meta-data value comes back as a number: it is read as text.
     */
    private static String metaValue(Bundle metaData, String key) {
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
