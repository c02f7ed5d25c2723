/*
 * Resets the password of the account whose number arrives in the "tel" extra, using a verification
 * code, a new password and its confirmation. A 120-second CountDownTimer starts when the screen
 * opens and again on each resend; it keeps the send button unclickable and shows the seconds left.
 * The resend and submit requests both reply through the one doSuccess, so the flag field records
 * which was sent last: "time" after a resend, empty after a submit. Only a submit reply shows the
 * success message and leaves the screen, and onDestroy cancels the timer.
 */
package com.melraro.base.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordScreen extends BaseNavigateActivity {

    private TextView telTextView = null;

    /**
     * Number from the launching intent; it is shown read-only and sent as tele in both requests.
     */
    private String tel;

    private EditText passwordEditText = null;

    private EditText confirmPasswordEditText = null;

    private EditText verifyEditText = null;

    private Button sendVerifyButton = null;

    /**
     * One timer is reused for every countdown; it is started in onCreate and again in
     * onClickSendVerify.
     */
    private TimeCount time = null;

    /**
     * Set to "time" by a resend and cleared by a submit; doSuccess ignores replies while it reads
     * "time".
     */
    private String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reset_password);

        tel = getIntent().getStringExtra("tel");
        telTextView = (TextView) findViewById(R.id.resetpassword_tel);
        telTextView.setText(tel);
        verifyEditText = (EditText) findViewById(R.id.resetpassword_verify);
        passwordEditText = (EditText) findViewById(R.id.resetpassword_password);
        confirmPasswordEditText = (EditText) findViewById(R.id.resetpassword_confirm_password);
        sendVerifyButton = (Button) findViewById(R.id.resetpassword_btn_send_verify);

        // 120000 ms in total with a tick every 1000 ms gives a two-minute wait before a new code
        // can be requested.
        time = new TimeCount(120000, 1000);
        time.start();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The countdown is over, so the original label is restored and the user can ask for
            // another code.
            sendVerifyButton.setText(R.string.resetpassword_btn_send_verify);
            sendVerifyButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled on every tick, not just once, so it stays locked however the
            // countdown was started.
            sendVerifyButton.setClickable(false);
            // Integer division drops the remainder: 119999 ms left shows as 119 followed by the
            // seconds label.
            sendVerifyButton.setText(millisUntilFinished / 1000 + getText(R.string.msg_second).toString());
        }
    }

    public void onClickSendVerify(View view) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("tele", tel + "");
            BaseActivity.TimeConsumingTask task = new BaseActivity.TimeConsumingTask(this);
            task.execute(ServiceConstants.BASEURL + ServiceConstants.POST_VERIFY_RESET, params, "正在发送...", "POST");
            // The countdown restarts only when a request was actually sent, because the whole
            // block is skipped when offline.
            time.start();
            // Marks the coming reply as the resend's, so doSuccess does not treat it as a finished
            // reset.
            flag = "time";
        }
    }

    private boolean validate() {
        boolean validateFalg = true;

        if (StringUtil.isEmpty(tel)) {
            Toast.makeText(this, getText(R.string.regist_validate_tel), Toast.LENGTH_LONG).show();
            validateFalg = false;
        }
        return validateFalg;
    }

    public void onSubmitClick(View view) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Nothing is sent unless every password check passes; a failed check has already shown
            // its own message.
            if (validatePassword()) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tele", tel);
                params.put("pwd", passwordEditText.getText().toString());
                params.put("verify", verifyEditText.getText().toString());
                params.put("client", ManifestUtil.getClient(this));

                BaseActivity.TimeConsumingTask task = new BaseActivity.TimeConsumingTask(this);
                task.execute(ServiceConstants.BASEURL + ServiceConstants.POST_REST_PWD, params, "正在提交...", "POST");
                // This reply is the reset's, even after a code was resent.
                flag = "";
            }
        }
    }

    private boolean validatePassword() {
        boolean validatePasswordFalg = false;
        String verifyCode = verifyEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        String confrimPassword = confirmPasswordEditText.getText().toString();
        // Checks run in order and stop at the first failure, so only one message shows: code, then
        // password, then confirmation, then an exact match of the two passwords.
        if (StringUtil.isEmpty(verifyCode)) {
            Toast.makeText(this, getText(R.string.setpassword_validate_verify), Toast.LENGTH_LONG).show();
        } else if (StringUtil.isEmpty(password)) {
            Toast.makeText(this, getText(R.string.resetpassword_validate_password), Toast.LENGTH_LONG).show();
        } else if (StringUtil.isEmpty(confrimPassword)) {
            Toast.makeText(this, getText(R.string.resetpassword_validate_confirm), Toast.LENGTH_LONG).show();
        } else if (!(password.equals(confrimPassword))) {
            Toast.makeText(this, getText(R.string.resetpassword_validate_diff), Toast.LENGTH_LONG).show();
        } else {
            validatePasswordFalg = true;
        }
        return validatePasswordFalg;
    }

    @Override
    protected void doSuccess(Object obj) {
        // Replies after a resend are skipped; only a submit reply tells the user the password
        // changed and returns through the top-bar back handler.
        if (!("time".equals(flag))) {
            Toast.makeText(this, "密码修改成功,请重新登录。", Toast.LENGTH_LONG).show();
            onClickTopBack(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep updating
        // the button of a destroyed screen.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }
}
