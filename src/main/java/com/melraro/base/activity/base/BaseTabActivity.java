/*
 * Base tab host activity that brings together upgrade prompts, confirm dialogs, push lifecycle
 * calls and a background HTTP task whose outcome goes to overridable hooks. checkVersion reads the
 * upgrade URL, mandatory flag and message from shared preferences and shows either an OK-only or
 * an OK/cancel dialog. Confirming either opens the download URL in a browser or starts
 * UpGradeService, depending on Const.TYPE_UP_APP. TimeConsumingTask runs a GET or POST off the
 * main thread and passes the response through MessageUtil, whose code chooses which hook runs.
 * Back exits the app, and each resume starts the socket service again.
 */
package com.melraro.base.activity.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.melraro.base.R;
import com.melraro.base.activity.ActivityBase;
import com.melraro.base.application.Const;
import com.melraro.base.service.ServiceSocketConnect;
import com.melraro.base.service.UpGradeService;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.MessageUtil;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.Utils;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.widgets.ProgressHUD;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class BaseTabActivity extends TabActivity {
    /**
     * These views are made by the first showConfirmCustom call and then reused, so they stay null
     * until that call.
     */
    protected Dialog dialog2;
    protected TextView titleTextView2;
    protected TextView messageTextView2;
    protected Button confirm_bt_on2;
    protected Button confirm_bt_off2;
    protected ImageView dialog_confirm_iv_divider;
    private Utils utils;
    private UtilsDialog utilsDialog;
    protected String SHARE_USER_LOGIN_INFO = "user_login_info";
    /**
     * Empty hook that subclasses override to reload their content.
     */
    public void doRefresh() {
    }

    /**
     * A title of 0 keeps the layout's own title text. The positive button dismisses the dialog
     * before running doConfirmAction, so an override that opens another dialog does not stack it
     * on this one.
     */
    protected void showConfirm(int title, int message, int ok, int cancel) {
        LayoutInflater factory = getLayoutInflater();
        View customerView = factory.inflate(R.layout.customer_confirm, null);
        TextView titleTextView = (TextView) customerView.findViewById(R.id.confirm_title);
        TextView messageTextView = (TextView) customerView.findViewById(R.id.confirm_message);

        if (title != 0) {
            titleTextView.setText(title);
        }
        messageTextView.setText(message);

        AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(
                this);
        confirmBuilder
                .setView(customerView).setNegativeButton(getText(R.string.btn_cancel),
                        null);
        confirmBuilder.setPositiveButton(ok,
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        doConfirmAction();
                    }
                });
        confirmBuilder.setNegativeButton(cancel,
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        confirmBuilder.show();
    }

    /**
     * An empty stored URL means no upgrade is pending, and nothing is shown. The upgrade is
     * mandatory only when the flag is exactly "true", so "TRUE" or "1" still gives the optional
     * dialog with its cancel button. Each case has its own fallback message when none is stored.
     */
    public void checkVersion() {
        if(utilsDialog==null){
            utilsDialog=new UtilsDialog(this);
        }
        String url = SharedPreferencesUtil.getSharedPreferences(BaseTabActivity.this, Const.SHARED_PREFERENCES_UPGRADE_URL, "");
        String mustUp = SharedPreferencesUtil.getSharedPreferences(BaseTabActivity.this, Const.SHARED_PREFERENCES_UPGRADE_MUST, "");
        if (!TextUtils.isEmpty(url)) {
            String title = getString(R.string.msg_version_upgrade);
            String message=SharedPreferencesUtil.getSharedPreferences(BaseTabActivity.this, Const.SHARED_PREFERENCES_UPGRADE_MESSAGE, "");
            String btLeft = getString(R.string.btn_version_cancel);
            String btRight = getString(R.string.btn_version_ok);
            if (!TextUtils.isEmpty(mustUp) && mustUp.equals("true")) {
                if(TextUtils.isEmpty(message)){
                    message = getString(R.string.msg_version_upgrade);
                }
                utilsDialog.showConfirmOnlyOk(title, message,btRight, doConfirmDialogOn,3);
            } else {
                if(TextUtils.isEmpty(message)){
                    message = getString(R.string.msg_version_upgrade_message);
                }
                utilsDialog.showConfirm(title, message, btRight, btLeft,
                        doConfirmDialogOn, doConfirmDialogOff);
            }
        }
    }
    /**
     * Reads the mandatory flag again at click time. A mandatory dialog is left open, so the user
     * cannot get back into the app while the download starts.
     */
    private View.OnClickListener doConfirmDialogOn = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String mustUp = SharedPreferencesUtil.getSharedPreferences(BaseTabActivity.this, Const.SHARED_PREFERENCES_UPGRADE_MUST, "");
            // A mandatory upgrade keeps the dialog open
            if (!TextUtils.isEmpty(mustUp) && mustUp.equals("true")) {

            } else {
                utilsDialog.dismissConfirm();
            }
            // A value of 1 hands the download URL from Utils to whatever app handles ACTION_VIEW,
            // usually a browser. Any other value downloads through UpGradeService inside the app.
            if (Const.TYPE_UP_APP == 1) {
                // Created lazily and shared with doConfirmAction through the same field.
                if (utils == null) {
                    utils = new Utils(BaseTabActivity.this);
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(utils.getDownloadUrl());
                intent.setData(content_url);
                startActivity(intent);
                Const.overridePendingTransition(BaseTabActivity.this);
            } else {
                Intent updateService = new Intent(BaseTabActivity.this,
                        UpGradeService.class);
                startService(updateService);
            }
        }
    };
    private View.OnClickListener doConfirmDialogOff = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
        }
    };

    /**
     * Default positive action for both showConfirm and showConfirmCustom, with the same branching
     * as the upgrade dialog. Subclasses override it to give their confirm buttons a different
     * meaning.
     */
    protected void doConfirmAction() {
        if (Const.TYPE_UP_APP == 1) {
            if (utils == null) {
                utils = new Utils(this);
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(utils.getDownloadUrl());
            intent.setData(content_url);
            startActivity(intent);
            Const.overridePendingTransition(BaseTabActivity.this);
        } else {
            Intent updateService = new Intent(this, UpGradeService.class);
            startService(updateService);
        }

    }

    /**
     * Hook that runs after the cancel button of showConfirmCustom has dismissed the dialog.
     */
    protected void doConfirmDialogOff() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first down event of a press triggers the exit, so key repeats and the matching
        // up event do not call ExitApp again. Returning true keeps TabActivity from handling back
        // as well.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
            ActivityBase.ExitApp(BaseTabActivity.this);
				return true;
		}
		return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. Starting a service that is already running only delivers another
        // onStartCommand to it, so the socket connection is checked each time the tabs come back
        // into view.
        Intent intentService = new Intent(this, ServiceSocketConnect.class);
        startService(intentService);
        // Matched by JPushInterface.onPause in onPause, so the push library sees each time the
        // activity enters and leaves the foreground.
        JPushInterface.onResume(BaseTabActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(BaseTabActivity.this);
    }

    @Override
    protected void onStop() {
        // The same MyApplication call runs on both onStart and onStop, so the application gets the
        // push state at both visibility changes.
        super.onStop();
        ((MyApplication) getApplicationContext()).PushStopOrResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((MyApplication) getApplicationContext()).PushStopOrResume();
    }


    /**
     * True only when the manifest client value is the string "1". Any other value, or null, counts
     * as not a doctor.
     */
    protected boolean isDoctor() {
        return "1".equals(ManifestUtil.getClient(BaseTabActivity.this));
    }

    protected void doSuccess(Object obj) {
    }

    protected void doFailed(Object obj) {
        // Falls back to the generic service error when obj is null or is the literal string
        // "null". Any other object is shown through its toString().
        String msg = obj!=null&&!"null".equals(obj) ? obj.toString() : BaseTabActivity.this
                .getString(R.string.service_error);
        showToast(msg);
    }

    /**
     * Receives a message that onPostExecute has already resolved, so overrides never see a null
     * value here.
     */
    protected void doFailed150204(String message) {
        showToast(message);
    }

    protected void doError() {
        showToast(BaseTabActivity.this
                    .getText(R.string.error_netlink));
    }

    protected void showToast(CharSequence msg) {
        ActivityBase.showToast(this, msg);
    }
    protected void showConfirmCustom(String title, String message) {
        this.showConfirmCustom(title, message, getString(R.string.ok), getString(R.string.cancel));
    }
    /**
     * The first call inflates and wires the dialog. Later calls only change its texts and styling.
     * The message and button labels are replaced only when the new value is non-empty, so an empty
     * argument keeps the text from the previous call.
     */
    protected void showConfirmCustom(String title, String message, String btOkText, String btOffText) {
        if (dialog2 == null) {
            LayoutInflater factory = getLayoutInflater();
            View customerView = factory.inflate(R.layout.dialog_confirm, null);
            dialog_confirm_iv_divider = (ImageView) customerView.findViewById(R.id.dialog_confirm_iv_divider);
            titleTextView2 = (TextView) customerView.findViewById(R.id.dialog_confirm_title);
            messageTextView2 = (TextView) customerView.findViewById(R.id.dialog_confirm_message);
            dialog2 = new Dialog( BaseTabActivity.this, R.style.DialogLoading);
            dialog2.setContentView(customerView);
            confirm_bt_on2 = (Button) customerView.findViewById(R.id.dialog_confirm_bt_on);
            confirm_bt_off2 = (Button) customerView.findViewById(R.id.dialog_confirm_bt_off);
            confirm_bt_on2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog2.dismiss();
                    doConfirmAction();
                }
            });
            confirm_bt_off2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog2.dismiss();
                    doConfirmDialogOff();
                }
            });
            Window dialogWindow = dialog2.getWindow();

            dialogWindow.setGravity(Gravity.CENTER);
            // 获得窗口属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The dialog takes five sixths of the screen width. The division happens first, so for
            // a width of 1000 the result is 166 × 5 = 830 pixels.
            lp.width =  ScreenUtil.getWidth(BaseTabActivity.this) / 6 * 5;
            // 将属性设置给窗体
            dialogWindow.setAttributes(lp);
        }
        // When there is no title, the title and divider are hidden, and the rounded top background
        // moves to the message so the dialog still has a rounded top edge.
        if (StringUtil.checkStr(title)) {
            titleTextView2.setVisibility(View.VISIBLE);
            dialog_confirm_iv_divider.setVisibility(View.VISIBLE);
            titleTextView2.setText(title);
            titleTextView2.setBackground(getResources().getDrawable(R.drawable.shape_menu_top_bg_b));
            messageTextView2.setBackgroundColor(getResources().getColor(R.color.menu_item_bg_b));
        } else {
            titleTextView2.setVisibility(View.GONE);
            dialog_confirm_iv_divider.setVisibility(View.GONE);
            messageTextView2.setBackground(getResources().getDrawable(R.drawable.shape_menu_top_bg_b));
            titleTextView2.setBackgroundColor(getResources().getColor(R.color.menu_item_bg_b));
        }
        if (StringUtil.checkStr(message)) {
            messageTextView2.setText(message);
        }
        if (!TextUtils.isEmpty(btOkText)){
            confirm_bt_on2.setText(btOkText);
        }
        if (!TextUtils.isEmpty(btOffText)){
            confirm_bt_off2.setText(btOffText);
        }
        dialog2.show();
    }


    /**
     * An inner class, so it can call the activity's hooks. It listens for the HUD being cancelled
     * so that dismissing the progress display also cancels the request.
     */
    public class TimeConsumingTask extends AsyncTask<Object, String, String> implements
            DialogInterface.OnCancelListener {
        ProgressHUD mProgressHUD;
        Context cotext;
        /**
         * With isShow false, no HUD is ever created and mProgressHUD stays null, which is why
         * every use of it is guarded by isShow.
         */
        boolean isShow = true;

        public TimeConsumingTask(Context context){
            cotext = context;
        }
        public TimeConsumingTask(Context context,boolean isShow){
            cotext = context;
            this.isShow=isShow;
        }

        @Override
        protected void onPreExecute() {
            if(isShow) {
                // The HUD is cancelable, and this task is its cancel listener, so onCancel below
                // runs when the user dismisses it.
                mProgressHUD = ProgressHUD.show(cotext, getText(R.string.msg_connect), true, true,
                        this);
            }
            super.onPreExecute();
        }

        /**
         * params: [0] url, [1] POST parameter map, [2] progress message, [3] "GET" or "POST"
         */
        @Override
        protected String doInBackground(Object... params) {
            // Starts as an empty string, so after an IOException or for a method other than GET or
            // POST, MessageUtil still receives a non-null "".
            String result = "";
            // Four params are always needed: the URL, the POST map, the progress message and the
            // method. The message and method are read even for GET, while the map may be null.
            String URL = params[0].toString();
            String method = params[3].toString();
            String message = params[2].toString();
            if (isShow) {
                // Sends the caller's message to onProgressUpdate on the main thread, where it
                // replaces the default connecting text in the HUD.
                publishProgress(message);
            }
            try {
                if ("GET".equals(method)) {
                    LogUtil.v("BaseActivity", "##-->>Get url : " + URL);
                    result = HttpClientUtil.get(URL, BaseTabActivity.this);
                } else if ("POST".equals(method)) {
                    Map<?, ?> param = (Map<?, ?>) params[1];
                    String vString = "##-->>Post url : " + URL;
                    // Adds the parameter map to the log line only when it is present and prints as
                    // non-empty.
                    if (param != null && ! TextUtils.isEmpty(param.toString()))
                    vString = vString + "\n##-->>Post param : " + param.toString();
                    LogUtil.v("BaseActivity", vString);
                    result = HttpClientUtil.post(URL, param, BaseTabActivity.this);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogUtil.d("result", result);
            return result;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (isShow)
                mProgressHUD.setMessage(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            // The HUD is dismissed before any hook runs, so a hook that shows a toast or dialog is
            // not hidden behind it.
            if (isShow&&cotext!=null) {
                mProgressHUD.dismiss();
            }
            // MessageUtil turns the raw response into a code. Code 2 goes to doError, 1 to
            // doSuccess, -1 to doFailed, 150204 to doFailed150204 and 3 to doFailed followed by
            // logout. Any other code is ignored without calling a hook.
            Message msg = MessageUtil.genMessage(result, BaseTabActivity.this);
            switch (msg.what) {
                case 2:
                    doError();
                    break;
                case 1:
                    doSuccess(msg.obj);
                    break;
                case -1:
                    doFailed(msg.obj);
                    break;
                case 150204: {
                    // Same fallback as doFailed: null or the string "null" becomes the generic
                    // service error text.
                    String message = msg.obj!=null&&!"null".equals(msg.obj) ? msg.obj.toString() : BaseTabActivity.this
                            .getString(R.string.service_error);
                    doFailed150204(message);
                    break;
                }
                case 3: {
                    // Session expired: report and log out
                    doFailed(msg.obj);
                    ((MyApplication)getApplicationContext()).doLogout(BaseTabActivity.this);
                    break;
                }
                default:
                    break;
            }
            super.onPostExecute(result);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling means AsyncTask will skip onPostExecute, so none of the result hooks run
            // for a cancelled request.
            cancel(true);
            if (isShow) {
                mProgressHUD.dismiss();
            }
        }
    }
}
