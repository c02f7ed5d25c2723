/*
 * Second step of phone registration: it shows the country code and number passed in, makes the
 * user wait before asking for a new verification code, and sends the registration once the code
 * and two matching passwords are entered. The countdown starts when the screen opens and again on
 * each resend, and the send button stays disabled until it ends. requestFlag marks the
 * registration request so only its response stores the user and opens UserInfoScreen. A RESULT_OK
 * from that screen closes this one with RESULT_OK.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.IMEIUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.MessageUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordAndRegistScreen extends BaseNavigateActivity {
	private TextView telTextView = null;
	private Button sendVerifyButton = null;
	private TimeCount time = null;
	private TextView passwordTextView = null;
	private TextView confirmTextView = null;
	private TextView verifyCodeTextView = null;
	/**
	 * preCode and tel come from the starting intent under "preCode" and "tele".
	 */
	private String preCode, tel;
	private String requestFlag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.set_password);
		MyApplication.activitys.add(this);
		preCode = getIntent().getStringExtra("preCode");
		tel = getIntent().getStringExtra("tele");
		telTextView = (TextView) findViewById(R.id.setpassword_tel);
		telTextView.setText(preCode + " " + tel);
		passwordTextView = (TextView) findViewById(R.id.setpassword_password);
		confirmTextView = (TextView) findViewById(R.id.setpassword_confirm_password);
		verifyCodeTextView = (TextView) findViewById(R.id.setpassword_verify_code);
		// 120000 ms counted in 1000 ms steps, a two-minute wait.
		time = new TimeCount(120000, 1000);
		sendVerifyButton = (Button) findViewById(R.id.setpassword_btn_send_verify);
		time.start();
	}

	/**
	 * 发送验证码
	 */
	public void onClickSendVerify(View view) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("tele", "" + tel);
			// preCode already carries its "+", as RegistScreen sends it.
			params.put("country", preCode);

			TimeConsumingTask t = new TimeConsumingTask(this);
			t.execute(ServiceConstants.BASEURL
					+ ServiceConstants.POST_VERIFY_REGIST, params, "正在加载...",
					"POST");
			// The countdown restarts once the request is sent, disabling the button again.
			time.start();
			// A cleared flag makes doSuccess ignore the resend response.
			requestFlag = "";
		}
	}

	/**
	 * 注册
	 */
	public void onRegistClick(View view) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			// Nothing is sent until validatePassword passes; offline taps do nothing.
			if (validatePassword()) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("tele", tel);
				params.put("pwd", passwordTextView.getText().toString());
				params.put("verify", verifyCodeTextView.getText().toString());
				params.put("utype", ManifestUtil.getClient(this));
				params.put("client", ManifestUtil.getClient(this));
				params.put("dev_type", "2");
				params.put("dev", IMEIUtil.getImei(this));
				TimeConsumingTask t = new TimeConsumingTask(this);
				t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_REGIST,
						params, "正在注册...", "POST");
				// Marks the response so doSuccess treats it as the registration result.
				requestFlag = "regist";
			}
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			sendVerifyButton.setText(R.string.setpassword_btn_send_verify);
			sendVerifyButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			sendVerifyButton.setClickable(false);
			// Example: with 119400 ms left, integer division shows "119秒"; the button stays
			// unclickable until onFinish.
			sendVerifyButton.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 检查密码输入
	 * 
	 * @return 输入是否有效
	 */
	private boolean validatePassword() {
		boolean valid = false;
		String verifyCode = verifyCodeTextView.getText().toString();
		String password = passwordTextView.getText().toString();
		String confrimPassword = confirmTextView.getText().toString();
		// Checks run in this order and stop at the first failure, whose message is shown and whose
		// field gets focus, except for a mismatch.
		if (StringUtil.isEmpty(verifyCode)) {
			showAlert(getText(R.string.setpassword_validate_verify));
			verifyCodeTextView.requestFocus();
		} else if (StringUtil.isEmpty(password)) {
			showAlert(getText(R.string.setpassword_setpassword_hint));
			passwordTextView.requestFocus();
		} else if (StringUtil.isEmpty(confrimPassword)) {
			showAlert(getText(R.string.resetpassword_validate_confirm));
			confirmTextView.requestFocus();
		} else if (!password.equals(confrimPassword)) {
			showAlert(getText(R.string.resetpassword_validate_diff));
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	protected void doSuccess(Object obj) {
		if ("regist".equals(requestFlag)) {
			// 设置密码信息返回 成功
			if (obj != null && !TextUtils.isEmpty(obj.toString())) {
				LogUtil.e("SetPasswordAndRegis",
						"##-->>设置密码成功结果：" + obj.toString());
			}
			JSONObject jsonObject;
			try {
				jsonObject = (JSONObject) obj;
				// Without userinfo nothing is stored, but UserInfoScreen still opens.
				if (!jsonObject.isNull("userinfo")) {
					JSONObject jsonObject2 = jsonObject
							.getJSONObject("userinfo");
					MessageUtil.parseUserInfo(jsonObject2, this);
					// Registered and logged in, as after a login.
					MyApplication.loginUserId = jsonObject2.optString("user_id");
					SharedPreferencesUtil.setSharedPreferences(this, "isInMain", "0");
				}
			} catch (JSONException e) {
				// A parse error is only printed; the next screen opens regardless.
				e.printStackTrace();
			}
			Intent intent = new Intent(this, UserInfoScreen.class);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request 0 is UserInfoScreen; its success closes this screen and passes RESULT_OK to
			// the caller.
			case 0:
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (time != null) {
			// Cancelling stops pending ticks from updating the button after the screen is gone.
			time.cancel();
		}
		super.onDestroy();
	}

}
