/*
 * Shows the account balance and routes to deposit, record and cash-out screens. `flag` records
 * which request the next doSuccess reply belongs to. Value 0 is the balance fetch from onResume, 1
 * the pay-password-set check from onClickSubmit, and 2 the password verification posted from
 * doConfirmEditAction. A successful verification opens CashScreen with the withdrawable balance.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.NetworkUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountScreen extends BaseNavigateActivity {

	View cashLayout = null;
	TextView balanceTextView = null;
	TextView cashTextView = null;
	/**
	 * Balance plus blocked balance to two decimals, passed to DepositScreen; `balance` holds the
	 * raw withdrawable part passed to CashScreen.
	 */
	private String myBalance;
	private String balance;
	/**
	 * -1 until the first request; each request path sets it so doSuccess can tell the replies
	 * apart.
	 */
	private int flag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
		balanceTextView = (TextView) findViewById(R.id.account_balance);
		balanceTextView.setText(String.format(getText(R.string.msg_balance)
				.toString(), "0.00"));
		cashLayout = findViewById(R.id.account_cash_layout);
		cashTextView = (TextView) findViewById(R.id.account_cash_amount);
		cashTextView.setText(String.format(getText(R.string.msg_balance)
				.toString(), "0.00"));
		// The cash row is made visible only for doctors; otherwise it keeps the visibility set in
		// the layout.
		if (isDoctor())
			cashLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, false);
			t.execute(ServiceConstants.BASEURL
					+ ServiceConstants.GET_PAYMENTS_BALANCE, null, "", "GET");
			flag = 0;
		}
		super.onResume();
	}

	@Override
	protected void doSuccess(Object obj) {
		// A reply that has a "balance" key while flag is 1 is still treated as a balance reply;
		// for example balance "10.50" and blocked "2.00" give myBalance "12.50" and cash "10.50".
		if (flag == 0 || (flag == 1 && ((JSONObject) obj).has("balance"))) {
			JSONObject balanceJsonObject = (JSONObject) obj;
			try {
				balance = balanceJsonObject.getString("balance");
				String blocked = balanceJsonObject
						.getString("blocked_balance");
				// The pattern forces two decimals and at least one integer digit, so 0.5 becomes
				// "0.50".
				myBalance = new DecimalFormat("##0.00").format(Double
						.parseDouble(balance) + Double.parseDouble(blocked));
				balanceTextView.setText(String.format(
						getText(R.string.msg_balance).toString(), myBalance));
				cashTextView.setText(String.format(
						getText(R.string.msg_balance).toString(), balance));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (flag == 1) {
			JSONObject jsonObject = (JSONObject) obj;
			// Defaults to "0", so a reply missing "is_set" is handled as not set.
			String isSet = "0";
			try {
				isSet = jsonObject.getString("is_set");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("0".equals(isSet)) {
				// flag is still 1 here, which is the case doAlertAction checks before opening
				// PayPasswordScreen.
				showAlert(getText(R.string.msg_pay_unset));
			}else
			{
				showConfirmEdit(R.string.validate_pay_password,
						R.string.validate_pay_password);
			}
		} else if (flag == 2) {
			Intent intent = new Intent(this, CashScreen.class);
			intent.putExtra("balance", balance);
			startActivity(intent);
			Const.overridePendingTransition(this);
		}

	}

	/**
	 * The balance row opens DepositScreen with myBalance, which is null until a balance reply has
	 * arrived; any other clicked view opens AccountDetailScreen.
	 */
	public void onClick(View view) {
		Intent intent;
		int viewId = view.getId();
		if (viewId ==R.id.account_layout_balance) {
			intent = new Intent(this, DepositScreen.class);
			intent.putExtra("balance", myBalance);
			startActivity(intent);
		} else {
			intent = new Intent(this, AccountDetailScreen.class);
			startActivity(intent);
		}
		Const.overridePendingTransition(this);
	}

	public void onClickSubmit(View view) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
			t.execute(ServiceConstants.BASEURL
					+ ServiceConstants.GET_IS_SET_PAY_PASSWORD, null,
					"正在查询您是否设置了支付密码...", "GET");
			flag = 1;
		}
	}

	@Override
	protected void doAlertAction() {
		if (flag == 1) {
			Intent intent = new Intent(this, PayPasswordScreen.class);
			startActivity(intent);
			Const.overridePendingTransition(this);
		}
	}

	@Override
	protected void doConfirmEditAction(String string) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			// Set before the request is sent, so the reply is handled by the flag-2 branch.
			flag = 2;
			Map<String, String> params = new HashMap<String, String>();
			params.put("secret", string);
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
			t.execute(ServiceConstants.BASEURL
					+ ServiceConstants.GET_IS_PAY_PASSWORD_SURE, params,
					"正在验证...", "POST");
		}
	}


}
