package com.melraro.base.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melraro.base.R;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.model.UserInfo;
import com.melraro.base.service.ServiceSocketConnect;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.greenrobot.dao.DaoMaster;
import com.melraro.greenrobot.dao.DaoSession;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: the role and version of this build, the logged-in user, the greenDAO
 * session, and logout.
 */
public class MyApplication extends Application {

    /**
     * Set at load time, because ServiceTask and UpGradeService build static final action names
     * from it.
     */
    public static String packageName = "com.melraro.doctor";
    /**
     * From the manifest's client value: "1" is the doctor app, "2" the patient app.
     */
    public static boolean isDoctor;
    public static int APP_TYPE;
    public static String version;
    public static String loginUserId;
    /**
     * The marks of the image-reading wizard, step by step.
     */
    public static Map<String, String> params = new HashMap<String, String>();
    /**
     * The login and registration screens, finished together when the main screen opens or the
     * user logs out.
     */
    public static List<Activity> activitys = new ArrayList<Activity>();
    public static String mainActivity = "com.melraro.base.activity.ActivityMain";
    public static String mainActivityPatients = "com.melraro.base.activity.ActivityMain";

    public UserInfo userInfo;
    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        packageName = getPackageName();
        APP_TYPE = Integer.parseInt(ManifestUtil.getClient(this));
        isDoctor = APP_TYPE == 1;
        version = ManifestUtil.getVerisionName(this);
        loginUserId = SharedPreferencesUtil.getSharedPreferences(this, "userinfo_userId", null);

        JPushInterface.init(this);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());
    }

    public DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "doctor-db", null)
                    .getWritableDatabase()).newSession();
        }
        return daoSession;
    }

    /**
     * Push runs while a user is logged in, and stops once nobody is.
     */
    public void PushStopOrResume() {
        if (TextUtils.isEmpty(ApplicationConstants.getInstant(this).getToken())) {
            JPushInterface.stopPush(this);
        } else {
            JPushInterface.resumePush(this);
        }
    }

    /**
     * Forgets the user and the token, finishes the open screens and shows the login screen.
     */
    public void doLogout(Activity activity) {
        SharedPreferencesUtil.removeLogout(this);
        ApplicationConstants.getInstant(this).setToken(null);
        loginUserId = null;
        userInfo = null;
        JPushInterface.stopPush(this);
        stopService(new Intent(this, ServiceSocketConnect.class));
        for (Activity a : activitys) {
            a.finish();
        }
        activitys.clear();
        Intent intent = new Intent().setClassName(activity, "com.melraro.base.activity.LoginScreen");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
