/*
 * Lets a user change the payment password by typing the old password and the new one twice.
 * onCreate binds the three input fields. onClickSubmit runs validate, which checks the fields in
 * order and stops at the first problem with an alert. When all checks pass, it sends the old and
 * new values as "secret" and "newsecret" in a POST through TimeConsumingTask. doSuccess shows a
 * toast and leaves the screen, while onClickReset switches to PayResetScreen instead.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改支付密码
 */
public class PayModifyScreen extends BaseNavigateActivity {

	private EditText oldEditText;
	private EditText newEditText;
	private EditText confirmEditText;

	private String flag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paymodify);
		oldEditText = (EditText) findViewById(R.id.paymodify_old_password);
		newEditText = (EditText) findViewById(R.id.paymodify_new_password);
		confirmEditText = (EditText) findViewById(R.id.paymodify_confirm);
	}

	/**
	 * 数据验证
	 */
	private boolean validate() {
		// The checks run top to bottom and only the first failing one shows an alert, so a user
		// with two problems sees them one at a time; result stays false unless every check passes.
		boolean result = false;
		if (StringUtil.isEmpty(oldEditText.getText().toString())) {
			showAlert(getText(R.string.validate_pay_old_password));
		} else if (StringUtil.isEmpty(newEditText.getText().toString())) {
			showAlert(getText(R.string.validate_pay_new_password));
		} else if (StringUtil.isEmpty(confirmEditText.getText().toString())) {
			showAlert(getText(R.string.validate_pay_confirm));
		} else if (!newEditText.getText().toString()
				.equals(confirmEditText.getText().toString())) {
			// This check is reached only when all three fields are filled; equals compares the new
			// password and its confirmation exactly as typed, including case and spaces.
			showAlert(getText(R.string.validate_pay_diff));
		} else {
			result = true;
		}
		return result;
	}

	public void onClickSubmit(View view) {
		if (validate()) {
			// With no network nothing is sent, and no message is shown here.
			if (NetworkUtil.isNetworkAvailable(this)) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("secret", oldEditText.getText().toString());
				params.put("newsecret", newEditText.getText().toString());

				TimeConsumingTask t = new TimeConsumingTask(this);
				t.execute(ServiceConstants.BASEURL
						+ ServiceConstants.POST_PAY_UPDATE, params, "正在提交...",
						"POST");
			}
		}
	}

	@Override
	protected void doSuccess(Object obj) {
		showToast(getText(R.string.msg_update_pay));
		onClickTopBack(null);
	}

	/**
	 * 重置支付密码
	 */
	public void onClickReset(View view) {
		// Starting PayResetScreen and then finishing this screen keeps the two from stacking.
		// PayResetScreen does the same in reverse, so switching back and forth does not grow the
		// back stack.
		Intent intent = new Intent(this, PayResetScreen.class);
		startActivity(intent);
		Const.overridePendingTransition(this);
		this.finish();
	}
}
