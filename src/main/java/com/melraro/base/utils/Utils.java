/*
 * Small helpers bound to a Context: picking the upgrade APK download address, turning a gender
 * code into a localized label, and checking file names for image suffixes.
 */
package com.melraro.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melraro.base.R;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.ui.activity.MyApplication;

public class Utils {
    private Context context;

    public Utils(Context context) {
        this.context = context;
    }

    /**
     * 获取下载路径
     *
     * @return
     */

    public String getDownloadUrl() {
        String downUrl = SharedPreferencesUtil.getSharedPreferences(
                context, Const.SHARED_PREFERENCES_UPGRADE_URL, "");
        // Only an empty stored URL triggers the fallback, which appends doctor.apk or patients.apk
        // to ServiceConstants.UPGRADE_APK_URL depending on MyApplication.isDoctor.
        if (TextUtils.isEmpty(downUrl)) {
            String apkName;
            if (MyApplication.isDoctor) {
                apkName = "doctor.apk";
            } else {
                apkName = "patients.apk";
            }
            downUrl = ServiceConstants.UPGRADE_APK_URL + apkName;
        }
        return downUrl;
    }

    public String getGender(String normalContent) {
        String gender;
        // "1" and "100" map to the male string, and "2" and "200" map to the female string;
        // anything else, including empty input, yields an empty string.
        if (TextUtils.isEmpty(normalContent))
            gender = "";
        else if (normalContent.equals("1") || normalContent.equals("100"))
            gender = context.getString(R.string.male);
        else if (normalContent.equals("2") || normalContent.equals("200"))
            gender = context.getString(R.string.female);
        else
            gender = "";
        return gender;
    }

    public boolean isImage(String name) {//判断文件是不是这些后缀
        // The suffix checks are case-sensitive and cover only the listed spellings, so "photo.Jpg"
        // or "photo.gif" return false.
        return !TextUtils.isEmpty(name)
                && (name.endsWith(".jpg") || name.endsWith(".JPG")
                || name.endsWith(".JEPG") || name.endsWith(".jpeg")
                || name.endsWith(".png") || name.endsWith(".PNG"));
    }


}
