/*
 * Resets a forgotten payment password using a verification code sent to the stored phone number.
 * onCreate loads the logged-in user's record, shows the phone number with its middle digits
 * masked, and prepares a 120-second countdown. onClickSendVerify posts the phone number, starts
 * the countdown that locks the send button, and sets flag, so the shared doSuccess callback can
 * tell the code response from the reset response. onClickSubmit validates the code and the new
 * password typed twice, then posts phone, code and password; that request's success closes the
 * screen.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.greenrobot.dao.DaoUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置支付密码
 */
public class PayResetScreen extends BaseNavigateActivity {

    private EditText verifyEditText;
    private EditText newEditText;
    private EditText confirmEditText;

    private TextView telTextView;
    /**
     * The countdown for the send button; it is created once in onCreate and cancelled in
     * onDestroy.
     */
    private TimeCount time = null;
    private Button sendVerifyButton;

    /**
     * This is set to "time" when the code request goes out and cleared by doSuccess. An empty
     * value means the next success belongs to the reset submission.
     */
    private String flag = "";

    private GreenDaoUserInfoRepository greenDaoUserInfoRepository;

    /**
     * The user record for MyApplication.loginUserId, read once in onCreate. Its phone number is
     * shown masked and is also sent with both requests.
     */
    private DaoUserInfo daoUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payreset);

        greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
        daoUserInfo = greenDaoUserInfoRepository.getUserInfo(MyApplication.loginUserId);

        verifyEditText = (EditText) findViewById(R.id.payreset_verify);
        newEditText = (EditText) findViewById(R.id.payreset_new_password);
        confirmEditText = (EditText) findViewById(R.id.payreset_confirm);
        sendVerifyButton = (Button) findViewById(R.id.payreset_send_verify);
        telTextView = (TextView) findViewById(R.id.payreset_tel);

        // 120000 ms total with 1000 ms ticks gives roughly one label update per second for two
        // minutes before onFinish re-enables the button.
        time = new TimeCount(120000, 1000);
        // The regex replaces each digit that has at least three digits before it and four after
        // it. For example, 13812345678 becomes 138****5678, and a number of seven digits or fewer
        // is shown unchanged.
        String tel = daoUserInfo.getTelePhone();
        // 隐藏手机号中间几位
        telTextView.setText(tel.replaceAll("(?<=\\d{3})\\d(?=\\d{4})","*"));
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the button of a destroyed screen.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * 发送验证码
     */
    public void onClickSendVerify(View view) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            Map<String, String> params = new HashMap<String, String>();
            ApplicationConstants.getInstant(this);
            params.put("tele", "" + daoUserInfo.getTelePhone());

            TimeConsumingTask t = new TimeConsumingTask(this);
            t.execute(ServiceConstants.BASEURL
                            + ServiceConstants.POST_VERIFY_RESET_PAY, params,
                    "正在发送...", "POST");

            // The countdown starts as soon as the request is handed to the task, whatever its
            // outcome, so the button stays locked for the full two minutes.
            time.start();
            // Marks that the next doSuccess call answers this code request rather than a reset.
            flag = "time";
        }
    }

    /**
     * 数据验证
     */
    private boolean validate() {
        // The same first-failure-only order as the change-password screen, with the verification
        // code checked first.
        boolean result = false;
        if (StringUtil.isEmpty(verifyEditText.getText().toString())) {
            showAlert(getText(R.string.validate_pay_verify));
        } else if (StringUtil.isEmpty(newEditText.getText().toString())) {
            showAlert(getText(R.string.validate_pay_new_password));
        } else if (StringUtil.isEmpty(confirmEditText.getText().toString())) {
            showAlert(getText(R.string.validate_pay_confirm));
        } else if (!newEditText.getText().toString()
                .equals(confirmEditText.getText().toString())) {
            showAlert(getText(R.string.validate_pay_diff));
        } else {
            result = true;
        }
        return result;
    }


    public void onClickSubmit(View view) {
        if (validate()) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("secret", newEditText.getText().toString());
                // The phone number comes from the stored record, not from the screen, so it
                // matches the number used when the code was requested.
                params.put("tele", daoUserInfo.getTelePhone());
                params.put("verify", verifyEditText.getText().toString());

                TimeConsumingTask t = new TimeConsumingTask(this);
                t.execute(
                        ServiceConstants.BASEURL
                                + ServiceConstants.POST_PAY_RESET, params,
                        "正在提交...", "POST");
            }
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        // A success while flag is "time" is the code response. It clears flag and keeps the screen
        // open so the user can enter the code; any other success is the reset response.
        if ("time".equals(flag)) {
            flag = "";
        } else {
            showToast(getText(R.string.msg_reset_pay));
            onClickTopBack(null);
        }
    }

    /**
     * 修改支付密码
     */
    public void onClickUpdate(View view) {
        // Switches to the change-password screen and finishes this one, mirroring
        // PayModifyScreen.onClickReset.
        Intent intent = new Intent(this, PayModifyScreen.class);
        startActivity(intent);
        Const.overridePendingTransition(this);
        this.finish();
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the two minutes run out, this restores the original label and makes the button
            // clickable again.
            sendVerifyButton
                    .setText(R.string.resetpassword_btn_send_verify);
            sendVerifyButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disables the button on every tick and shows the whole seconds left. For example,
            // 119500 ms left shows 119 followed by the msg_second text, because integer division
            // drops the fraction.
            sendVerifyButton.setClickable(false);
            sendVerifyButton.setText(millisUntilFinished / 1000
                    + getText(R.string.msg_second).toString());

        }
    }
}
