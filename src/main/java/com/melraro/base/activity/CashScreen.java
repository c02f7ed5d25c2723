/*
 * Withdrawal screen: shows the balance passed in the intent, preloads the first bound card from
 * the server, lets the user pick a card through CardListScreen or add one through CardInfoScreen,
 * checks the amount, and posts the withdrawal. A string flag chooses how doSuccess reads a reply:
 * "listcard" for the card list, "isset" for a pay-password check, and empty for the withdrawal
 * result. The card fields come either from the server reply or from the intent returned by the
 * card screens, and are sent as the POST parameters.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashScreen extends BaseNavigateActivity {

	TextView cardTextView = null;
	TextView methodeTextView = null;
	TextView cashAmountTextView = null;
	TextView moneyTextView = null;
	
	private String cardId = "";
	private String name = "";
	private String type = "";
	private String num = "";
	private String card = "";
	private String address = "";
	/**
	 * Selects the doSuccess branch and doAlertAction's behaviour: "listcard", "isset" or empty.
	 */
	private String flag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash);
		cardTextView = (TextView) findViewById(R.id.cash_card_label);
		methodeTextView = (TextView) findViewById(R.id.cash_method);
		cashAmountTextView = (TextView) findViewById(R.id.cash_amount);
		moneyTextView = (TextView) findViewById(R.id.cash_money);
		
		initData();
		listCard();
	}
	private void initData() {
		String balance = getIntent().getStringExtra("balance");
		if(StringUtil.isEmpty(balance)){
			// A missing or empty balance is shown as ￥0.00.
			balance = "0.00";
		}
		cashAmountTextView.setText("￥"+balance);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void listCard() {
		if(NetworkUtil.isNetworkAvailable(CashScreen.this)){
			// Set before execute so the reply is parsed as a card array.
			flag = "listcard";
			TimeConsumingTask t = new TimeConsumingTask(CashScreen.this,false);
			t.execute(ServiceConstants.BASEURL
					+ ServiceConstants.GET_PAYMENTS_CARD_LIST, null,"", "GET");
		}
	}
	public void onClick(View v) {
		int resId = v.getId();
		switch (resId) {
		case R.id.account_layout_balance:
			Intent intent;
			// An empty card label means no card is chosen yet, so the user goes to the add-card
			// screen; otherwise the user goes to the card list with the current card's details.
			if(StringUtil.isEmpty(cardTextView.getText().toString())){
				intent = new Intent(this, CardInfoScreen.class);
			}else{
				intent = new Intent(this, CardListScreen.class);
				intent.putExtra("cardId", cardId);
				intent.putExtra("name", name);
				intent.putExtra("type", type);
				intent.putExtra("number", num);
				intent.putExtra("card", card);
				intent.putExtra("address", address);
			}
			// Both targets use request code 0, handled by the same case in onActivityResult.
			startActivityForResult(intent, 0);
			Const.overridePendingTransition(this);
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// CardListScreen sets isNull when no cards remain; clearing the label routes the
				// next tap to the add-card screen.
				boolean isNull = data.getBooleanExtra("isNull",false);
				if(isNull){
					cardTextView.setText("");
					methodeTextView.setText(R.string.msg_cash_add);
				}else{
					name = data.getStringExtra("name");
					type = data.getStringExtra("type");
					num = data.getStringExtra("number");
					address = data.getStringExtra("address");
					card = data.getStringExtra("card");
					resetCardInfo();
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	private void resetCardInfo() {
		if(StringUtil.isNotEmpty(address) && StringUtil.isNotEmpty(card) ){
			// Shows the address followed by the card's last four characters, so "card" must hold
			// at least four. For example, card "6222021234" with address "X" gives "X *1234".
			cardTextView.setText(address+" *"+card.substring(card.length()-4, card.length()));
			methodeTextView.setText(R.string.msg_cash_modify);
		}
	}
	private boolean validate() {
		boolean isPass = false;

		// Checks run in order and the first failure shows its alert: "" and "abc" fail the amount
		// checks, "99.5" fails the minimum of 100, and "100" passes.
		if (StringUtil.isEmpty(cardTextView.getText().toString())) {
			showAlert(getText(R.string.validate_cardinfo_cardinfo));
		} else if (StringUtil.isEmpty(moneyTextView.getText().toString())) {
			showAlert(getText(R.string.validate_cardinfo_money));
		} else if (!isNumeric(moneyTextView.getText().toString())) {
			showAlert(getText(R.string.validate_cardinfo_money));
		}else if(Double.parseDouble(moneyTextView.getText().toString())<100){
			showAlert(getText(R.string.msg_cash_min));
		} else {
			isPass = true;
		}
		return isPass;
	}
	/**
	 * Accepts anything Double.parseDouble accepts, so "1e3" counts as numeric and later compares
	 * as 1000.
	 */
	private boolean isNumeric(String value) {
		try {
			Double.parseDouble(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	public void onClickSubmit(View view) {
		if (!validate()) {
			return;
		}
		if(NetworkUtil.isNetworkAvailable(CashScreen.this)){
			// An empty flag sends the reply to the final branch, which shows the success toast and
			// closes the screen.
			flag = "";
			Map<String, String> params = new HashMap<String, String>();
			params.put("name",name);
			params.put("type", type);
			params.put("number", num);
			params.put("card", card);
			params.put("address", address);
			params.put("money", moneyTextView.getText().toString());
			TimeConsumingTask t = new TimeConsumingTask(CashScreen.this);
			t.execute(ServiceConstants.BASEURL
					+ ServiceConstants.POST_PAYMENTS_CASH, params,"正在提现...", "POST");
		}
	}

	@Override
	protected void doSuccess(Object obj) {
		if("isset".equals(flag)){
			try {
				JSONObject jsonObject = (JSONObject) obj;
				String isSet = jsonObject.getString("is_set");
				// An is_set of "0" raises an alert; doAlertAction then opens the pay-password
				// screen while the flag is still "isset".
				if("0".equals(isSet)){
					showAlert(getText(R.string.msg_pay_unset));
				}else{
					if(StringUtil.isEmpty(cardTextView.getText().toString())){
						listCard();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else if("listcard".equals(flag)){
			JSONArray data = (JSONArray) obj;
			// Only the first card of the array is used; an empty array leaves the card fields and
			// label unchanged.
			if(data.length()>0){
				try {
					JSONObject object = data.getJSONObject(0);
					name = object.getString("name");
					type = object.getString("type");
					num = object.getString("number");
					address = object.getString("address");
					card = object.getString("card");
					resetCardInfo();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Cleared so that the next successful reply falls to the withdrawal branch.
			flag = "";
		}else{
			showToast(getText(R.string.msg_cash_success));
			onClickTopBack(null);
		}
	}

	@Override
	protected void doAlertAction() {
		// Acts only in the "isset" state; in any other state the alert action does nothing here.
		if("isset".equals(flag)){
			Intent intent = new Intent(CashScreen.this, PayPasswordScreen.class);
			startActivity(intent);
			Const.overridePendingTransition(this);
		}
	}
}
