/*
 * Launcher screen that records the screen size and creates local database tables in the
 * background. It also clears any stored upgrade result and queues a fresh upgrade check. Two
 * seconds later the handler routes to the guide, login or main screen and finishes the splash.
 * Routing depends on the first-run and "isInMain" preferences and on the token held by
 * ApplicationConstants. The back key is swallowed, so the user cannot leave before routing.
 */
package com.melraro.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import cn.jpush.android.api.InstrumentedActivity;

import com.melraro.base.R;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.Const;
import com.melraro.base.database.MessageManager;
import com.melraro.base.database.UserInfoManager;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.SQLiteDBUtil;
import com.melraro.base.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * This Class call a splash Screen. This is just a Launcher.
 */
public class SplashScreen extends InstrumentedActivity {

    private static final String TAG = "SplashScreen";
    private SharedPreferences sharedPreferences;
    private ApplicationConstants applicationConstants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

        int w_screen = mDisplayMetrics.widthPixels;
        int h_screen = mDisplayMetrics.heightPixels;

        applicationConstants = ApplicationConstants.getInstant(SplashScreen.this);

        // Stored in the shared ApplicationConstants instance for other screens to read.
        applicationConstants.setScreenHeight(h_screen);
        applicationConstants.setScreenWidth(w_screen);
        prepareDB();

        checkVersion();

        sharedPreferences = getSharedPreferences("user_login_info", 0); // 本地文件存储

        // The message fires after 2000 ms whether or not DatabaseTask has finished; msg.what is
        // not checked.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * 检测是否要更新APP
     */
    public void checkVersion() {
        // Clearing the stored result first means screens such as SettingScreen see an upgrade URL
        // only when this launch's check stores one.
        SharedPreferencesUtil.remove(this, Const.SHARED_PREFERENCES_UPGRADE_URL);
        SharedPreferencesUtil.remove(this, Const.SHARED_PREFERENCES_UPGRADE_MUST);
        SharedPreferencesUtil.remove(this, Const.SHARED_PREFERENCES_UPGRADE_MESSAGE);
        if (!ServiceTask.taskSet.contains(ServiceTask.TYPE_TASK_UPGRADE)) {
            ServiceTask.taskSet.add(ServiceTask.TYPE_TASK_UPGRADE);
        }

        Intent intent = new Intent(this, ServiceTask.class);
        startService(intent);
    }

    private void prepareDB() {
        DatabaseTask databaseTask = new DatabaseTask(this);
        databaseTask.execute();
    }

    /**
     * Created on the main thread without a Looper argument, so the Handler is bound to the main
     * looper and starts activities there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The default "true" means a missing key counts as first use and leads to the guide
            // screen.
            if (SharedPreferencesUtil.getSharedPreferences(SplashScreen.this,
                    "isFirstIn20150924",//假如本地没有标记 则为true
                    "true").equals("true")) {

                /** 第一次使用应用 */
                Intent intent = new Intent(SplashScreen.this, GuideScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            } else {
                // 已经用过应用
                String string = SharedPreferencesUtil.getSharedPreferences(SplashScreen.this, "isInMain", "1");

                // Goes to login when there is no token, or when "isInMain" is "1", which is also
                // the default when the key is missing.
                if (TextUtils.isEmpty(applicationConstants.getToken()) || string.equals("1")) {
                    // 没登录
                    Intent intent = new Intent(SplashScreen.this, LoginScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    // In mode 0, the main class name is read from this activity's manifest
                    // meta-data "forward" and loaded by reflection. Any failure, such as missing
                    // meta-data or an unknown class, is swallowed, and the splash still finishes
                    // without starting a screen.
                    if (Const.TYPE_MAIN_TAB_ACTIVITY == 0) {
                        try {
                            String mainClassName = ManifestUtil.getActivityMetaValue(SplashScreen.this, getComponentName(), "forward");
                            Intent intentMain = new Intent(SplashScreen.this, Class.forName(mainClassName));
                            intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intentMain);
                        } catch (Exception e) {

                        }

                    } else {
                        Intent intent = new Intent(SplashScreen.this, ActivityMain.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
            // Every branch ends here, so the splash is always removed and Back from the next
            // screen does not return to it.
            Const.overridePendingTransition(SplashScreen.this);
            finish();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;

        // Returning true consumes the key, so Back does nothing while the splash is shown.
        switch (keyCode) {
            // block this events
            case KeyEvent.KEYCODE_BACK:
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    public class DatabaseTask extends AsyncTask<Object, String, Void> {
        private Context context;

        public DatabaseTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Object... params) {
            // Opens "doctor.db" at schema version 1 off the main thread; it is closed once the
            // setup below is done.
            SQLiteDBUtil doctortasksDb = new SQLiteDBUtil(context, "doctor.db", null, 1);

            // Column names map to SQL types and are passed with the table name to
            // SQLiteDBUtil.genCommonData.
            Map<String, String> cols = new HashMap<String, String>();
            cols.put("zh_title", "text");
            cols.put("pre_tele", "text");
            SQLiteDBUtil.genCommonData(doctortasksDb, "COUNTRY", cols, context);

            // A new map keeps the PROVINCE columns from also containing the COUNTRY ones.
            cols = new HashMap<String, String>();
            cols.put("code", "text");
            cols.put("title", "text");
            SQLiteDBUtil.genCommonData(doctortasksDb, "PROVINCE", cols, context);

            MessageManager.createTable(context);
            UserInfoManager.createTable(context);

            doctortasksDb.close();
            return null;
        }
    }
}
