/*
 * Changes the login password. validate checks the old password, the new one and its confirmation
 * in that order and alerts only the first problem. Only when every check passes and the network is
 * up does onClickSubmit post the old and new passwords to POST_UPDATE_PWD. doSuccess toasts and
 * closes the screen.
 */
package com.melraro.base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改登录密码: the old password and the new one twice; the next login needs the new one.
 */
public class LoginPasswordScreen extends BaseNavigateActivity {

	private EditText oldEditText;
	private EditText newEditText;
	private EditText confirmEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginpassword);
		oldEditText = (EditText) findViewById(R.id.loginpassword_old_password);
		newEditText = (EditText) findViewById(R.id.loginpassword_new_password);
		confirmEditText = (EditText) findViewById(R.id.loginpassword_confirm);
	}

	/**
	 * 数据验证
	 */
	private boolean validate() {
		// Stays false unless the last branch is reached, so any alert means nothing is sent.
		boolean result = false;
		if (StringUtil.isEmpty(oldEditText.getText().toString())) {
			showAlert(getText(R.string.loginpassword_validate_old));
		} else if (StringUtil.isEmpty(newEditText.getText().toString())) {
			showAlert(getText(R.string.loginpassword_validate_new));
		} else if (StringUtil.isEmpty(confirmEditText.getText().toString())) {
			showAlert(getText(R.string.loginpassword_validate_confirm));
		} else if (!newEditText.getText().toString()
				.equals(confirmEditText.getText().toString())) {
			// The two new entries are compared exactly, with no trimming, so a trailing space
			// counts as different.
			showAlert(getText(R.string.loginpassword_validate_diff));
		} else {
			result = true;
		}
		return result;
	}

	public void onClickSubmit(View view) {
		if (validate() && NetworkUtil.isNetworkAvailable(this)) {
			Map<String, String> params = new HashMap<String, String>();
			// Only the old and new passwords are sent; the confirmation is checked here and never
			// sent.
			params.put("pwd", oldEditText.getText().toString());
			params.put("newpwd", newEditText.getText().toString());
			TimeConsumingTask t = new TimeConsumingTask(this);
			t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_UPDATE_PWD, params,
					getText(R.string.msg_wait), "POST");
		}
	}

	@Override
	protected void doSuccess(Object obj) {
		showToast(getText(R.string.msg_update_login_password));
		// The screen closes only after the server accepts the change.
		onClickTopBack(null);
	}
}
