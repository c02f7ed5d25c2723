/*
 * Login screen: reads phone and password, keeps the auto-login checkbox in the login-info
 * preferences, and sends the login request through BaseActivity.TimeConsumingTask.
 * Const.TYPE_LOGIN picks the flow: 0 posts at once, while 1 first needs a device id in shared
 * preferences. When that id is missing, flow 1 shows a progress HUD, starts ServiceTask to fetch
 * it and waits for the "SHARED_PREFERENCES_GET_DEVICE_ID" broadcast, on which ReceiverLogin
 * repeats the login. doSuccess reads the returned userinfo, saves it and routes to profile
 * completion, the forward screen or the main screen, and screens opened with request code 0 close
 * this one when they return RESULT_OK.
 */
package com.melraro.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.AppShortCutUtil;
import com.melraro.base.utils.EnvUtil;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.base.utils.IMEIUtil;
import com.melraro.base.utils.JavaUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.MessageUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.widgets.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginScreen extends BaseNavigateActivity {
    private static final String TAG = "LoginScreen";

    private SharedPreferences sharedPreferences;
    private CheckBox autoLogin;
    private EditText telEditText; // 手机
    private EditText passwordEditText;// 密码
    private ProgressHUD mProgressHUD;

    private ReceiverLogin receiverLogin;
    private UtilsDialog utilsDialog;

    /**
     * Activity class names read in doSuccess from this activity's manifest meta-data "forward" and
     * "main", then loaded there with Class.forName.
     */
    private String forwardClassName = "";//登陆之后进入完善信息界面的跳转
    private String mainClassName = "";//登陆之后进入内容界面的跳转

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        initView();
        initData();
        initListener();
        // Adds this screen to the application-wide activity list kept in MyApplication.
        MyApplication.activitys.add(this);
    }

    private void initView() {
        telEditText = (EditText) findViewById(R.id.login_edit_tel);
        passwordEditText = (EditText) findViewById(R.id.login_edit_password);
        autoLogin = (CheckBox) findViewById(R.id.login_auto_lgoin);
        // The title bar's save button is relabelled as forgot-password and reaches forgetPassword
        // through onClickSave; back is hidden because the back key exits the app (see onKeyDown).
        setSaveTextView(R.string.forget_password);
        setSaveVisibility(true);
        setBackVisibility(false);
    }

    private void initData() {
        utilsDialog = new UtilsDialog(this);

        // A non-empty "msg" extra is shown in an OK-only dialog under the logout title.
        String msg = getIntent().getStringExtra("msg");
        if (!TextUtils.isEmpty(msg)) {
            showConfirmOnlyOk(getString(R.string.logout_dialog_title), msg);
        }

        sharedPreferences = getSharedPreferences(SHARE_USER_LOGIN_INFO, Context.MODE_PRIVATE);
        // With no stored flag the checkbox starts checked.
        autoLogin.setChecked(sharedPreferences.getBoolean(SHARE_USER_LOGIN_AUTO, true));

        AppShortCutUtil.addNumShortCut(this, SplashScreen.class, true, "0", true);

        // 用于测试的提示
        if (!TextUtils.isEmpty(EnvUtil.getEnv())) {
            showToast(EnvUtil.getEnv());
        }

        // Registered here and unregistered in onDestroy; it carries the device-id retry and the
        // no-network notice of the TYPE_LOGIN 1 flow.
        receiverLogin = new ReceiverLogin();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SHARED_PREFERENCES_GET_DEVICE_ID");
        intentFilter.addAction(ServiceTask.ACTION_NO_NET);
        registerReceiver(receiverLogin, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverLogin != null)
            unregisterReceiver(receiverLogin);
    }

    private void initListener() {
        autoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is written at once, independent of any login attempt.
                sharedPreferences = getSharedPreferences(SHARE_USER_LOGIN_INFO, Context.MODE_PRIVATE);
                sharedPreferences.edit().putBoolean(SHARE_USER_LOGIN_AUTO, isChecked).commit();
            }
        });
    }

    @Override
    public void onClickSave(View view) {
        forgetPassword(null);
    }

    /*
     * 登录
     */
    public void onLoginBtnClick(View v) {
        String tel = telEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        if (autoLogin.isChecked()) {
            sharedPreferences = getSharedPreferences(SHARE_USER_LOGIN_INFO, Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean(SHARE_USER_LOGIN_AUTO, true).commit();
        } else {
            // Unchecked wipes every entry in the login-info preferences file, not only the
            // auto-login flag.
            sharedPreferences.edit().clear().commit();
        }

        doLogin(tel, password);
    }

    /*
     * 注册
     */
    public void onRegistClick(View v) {
        // Fields are cleared before registering; request code 0 lets a RESULT_OK from registration
        // finish this screen in onActivityResult.
        telEditText.setText("");
        passwordEditText.setText("");

        Intent intent = new Intent(this, RegistScreen.class);
        startActivityForResult(intent, 0);
        Const.overridePendingTransition(this);
    }

    public void forgetPassword(View view) {
        Intent intent = new Intent(this, ForgetPwdScreen.class);
        // The typed phone number goes along as "tel" so the reset screen can prefill it; it may be
        // empty.
        intent.putExtra("tel", telEditText.getText().toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        Const.overridePendingTransition(this);
    }

    /*
     * 登录
     */
    private void doLogin(String tel, String password) {
        // Phone is checked before password, so only the first missing field is reported and
        // nothing is sent.
        if (!JavaUtil.notNullOrBlank(tel)) {
            showAlert(getText(R.string.validate_login_tel));
        } else if (!JavaUtil.notNullOrBlank(password)) {
            showAlert(getText(R.string.validate_login_password));
        } else {
            String device_id;
            // Modes 0 and 1 differ in endpoint (BASEURL versus BASEURL_V3), password key ("pwd"
            // versus "password") and mode 1's extra device_id; any other mode sends nothing.
            switch (Const.TYPE_LOGIN) {
                case 0:
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("account", tel);
                    params.put("pwd", password);
                    params.put("client", ManifestUtil.getClient(this));
                    params.put("dev_type", "2");
                    params.put("dev", IMEIUtil.getImei(this));

                    // The push registration id is sent as device_token only once one has been
                    // stored.
                    String regId = SharedPreferencesUtil.getSharedPreferences(this, JPushInterface.EXTRA_REGISTRATION_ID, "");
                    if (!TextUtils.isEmpty(regId)) {
                        params.put("device_token", regId);
                    }

                    // Without a network the request is skipped and no message is shown here.
                    if (NetworkUtil.isNetworkAvailable(this)) {
                        String url = ServiceConstants.BASEURL + ServiceConstants.POST_LOGIN;
                        BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
                        // Arguments are the URL, the form fields, the progress text and the HTTP
                        // method.
                        t.execute(url, params, "正在登录...", "POST");
                    }
                    break;

                case 1:
                    // An empty device id defers the login: the HUD stays up until ReceiverLogin
                    // gets the device-id broadcast and calls onLoginBtnClick again, which re-reads
                    // both fields and, with the id now stored, reaches the else branch.
                    device_id = SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_DEVICE_ID", "");
                    if (TextUtils.isEmpty(device_id)) {
                        // A new HUD is created only when none is showing. The automatic retry in
                        // ReceiverLogin runs only while this HUD is showing.
                        if (mProgressHUD == null || !mProgressHUD.isShowing()) {
                            mProgressHUD = ProgressHUD.show(this, "正在登录...", true, true, null);
                        }

                        // 先由服务获取device_id，获取后通过广播重新登录
                        if (!ServiceTask.taskSet.contains(ServiceTask.TYPE_TASK_POST_JPUSH_REGISTRATION_ID)) {
                            ServiceTask.taskSet.add(ServiceTask.TYPE_TASK_POST_JPUSH_REGISTRATION_ID);
                        }
                        Intent intentServiceTask = new Intent(this, ServiceTask.class);
                        startService(intentServiceTask);
                        return;
                    } else {
                        Map<String, String> params1 = new HashMap<String, String>();
                        params1.put("account", tel);
                        params1.put("password", password);
                        params1.put("client", ManifestUtil.getClient(this));
                        params1.put("dev_type", "2");
                        params1.put("dev", IMEIUtil.getImei(this));

                        String regId1 = SharedPreferencesUtil.getSharedPreferences(this, JPushInterface.EXTRA_REGISTRATION_ID, "");
                        if (!TextUtils.isEmpty(regId1)) {
                            params1.put("device_token", regId1);
                        }

                        if (!TextUtils.isEmpty(device_id)) {
                            params1.put("device_id", device_id);
                        }

                        if (NetworkUtil.isNetworkAvailable(this)) {
                            String url = ServiceConstants.BASEURL_V3 + ServiceConstants.POST_AUTH_LOGIN;
                            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
                            t.execute(url, params1, "正在登录...", "POST");
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private void doSuccessNew(Object obj) {
        try {
            if (obj == null || TextUtils.isEmpty(obj.toString())) {

            } else {
                LogUtil.v(TAG, "##-->>登陆成功");
            }

            JSONObject jsonObject = (JSONObject) obj;
            String token = "";
            String nickname = "";
            String user_id = "";

            if (!jsonObject.isNull("token")) {
                token = jsonObject.getString("token");
            }

            if (!jsonObject.isNull("userinfo")) {
                JSONObject jsonObject2 = jsonObject.getJSONObject("userinfo");
                String realname = "";
                if (!jsonObject2.isNull("realname")) {
                    realname = jsonObject2.getString("realname");
                }

                if (!jsonObject2.isNull("nickname")) {
                    nickname = jsonObject2.getString("nickname");
                }

                if (!jsonObject2.isNull("user_id")) {
                    user_id = jsonObject2.getString("user_id");
                }

                MessageUtil.parseUserInfo(jsonObject2, LoginScreen.this);
            }

            if (!TextUtils.isEmpty(token)) {
                if (!TextUtils.isEmpty(user_id)) {
                    HttpClientUtil.setToken(token, user_id, LoginScreen.this);
                } else {
                    HttpClientUtil.setToken(token, LoginScreen.this);
                }
            }

            if (StringUtil.isEmpty(nickname)) {
                Intent intent = new Intent(this, UserInfoScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 0);
                Const.overridePendingTransition(this);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Handles the login response. The null or empty check only decides whether success is logged;
     * the object is then read as a JSONObject, and a response without "userinfo" leaves the user
     * on this screen.
     */
    @Override
    protected void doSuccess(Object obj) {
        try {
            if (obj == null || TextUtils.isEmpty(obj.toString())) {

            } else {
                LogUtil.v(TAG, "##-->>登陆成功");
            }

            JSONObject jsonObject = (JSONObject) obj;

            if (!jsonObject.isNull("userinfo")) {
                JSONObject userJsonObject = jsonObject.getJSONObject("userinfo");

                String nickName = "";
                if (!userJsonObject.isNull("nickname")) {
                    nickName = userJsonObject.getString("nickname");
                }

                String realname = "";
                if (!userJsonObject.isNull("realname")) {
                    realname = userJsonObject.getString("realname");
                }

                // 把用户信息保存下
                MessageUtil.parseUserInfo(userJsonObject, this);
                // Logged in: the next launch goes to the main screen.
                MyApplication.loginUserId = userJsonObject.optString("user_id");
                SharedPreferencesUtil.setSharedPreferences(this, "isInMain", "0");

                // Routing, traced: an empty nickname opens UserInfoScreen for a result; a nickname
                // with an empty realname opens the "forward" meta-data class; both set opens the
                // main screen and finishes this one. For example nickname "a" with realname ""
                // goes to the forward class.
                if (StringUtil.isEmpty(nickName)) {
                    Intent intent = new Intent(this, UserInfoScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 0);
                    Const.overridePendingTransition(this);
                } else {
                    forwardClassName = ManifestUtil.getActivityMetaValue(this, getComponentName(), "forward");
                    mainClassName = ManifestUtil.getActivityMetaValue(this, getComponentName(), "main");

                    if (TextUtils.isEmpty(realname)) {
                        // An unknown meta-data class name throws ClassNotFoundException, which is
                        // only printed, so no screen opens.
                        Intent intent = new Intent(this, Class.forName(forwardClassName));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, 0);
                        Const.overridePendingTransition(this);
                    } else {
                        Intent intent;
                        // Const.TYPE_MAIN_TAB_ACTIVITY 0 uses the "main" meta-data class; any
                        // other value uses ActivityMain.
                        if (Const.TYPE_MAIN_TAB_ACTIVITY == 0) {
                            intent = new Intent(this, Class.forName(mainClassName));
                        } else {
                            intent = new Intent(this, ActivityMain.class);
                        }

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        Const.overridePendingTransition(this);
                        finish();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every startActivityForResult here uses request code 0, so any of those screens returning
        // RESULT_OK closes the login screen; other results keep it open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    finish();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed and exits the whole app through ActivityBase.ExitApp instead of
            // just closing this screen.
            case KeyEvent.KEYCODE_BACK: // 点击了返回键
                ActivityBase.ExitApp(this);
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the two actions registered in initData and acts only while the login HUD is showing,
     * so broadcasts arriving when this screen started no fetch are only logged.
     */
    private class ReceiverLogin extends BroadcastReceiver {
        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            String action = intent.getAction();

            if (!TextUtils.isEmpty(action)) {
                LogUtil.v(TAG, "接收到广播刷新UI，广播类型：" + action);

                if (action.equals("SHARED_PREFERENCES_GET_DEVICE_ID")) {
                    // Dismissing before retrying matters: if the device id is still empty, the
                    // retry finds no showing HUD, opens a new one and starts the service again.
                    if (mProgressHUD != null && mProgressHUD.isShowing()) {
                        mProgressHUD.dismiss();

                        if (Const.TYPE_LOGIN == 1) {
                            onLoginBtnClick(null);
                        }
                    }
                } else if (action.equals(ServiceTask.ACTION_NO_NET)) {
                    // The network error toast replaces the HUD only for a pending device-id fetch.
                    if (mProgressHUD != null && mProgressHUD.isShowing()) {
                        mProgressHUD.dismiss();
                        utilsDialog.showToast(getString(R.string.error_netlink));
                    }
                }
            }
        }
    }
}
