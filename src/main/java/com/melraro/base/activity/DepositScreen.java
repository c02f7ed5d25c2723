/*
 * Lets the user choose a top-up amount and go on to payment. onCreate shows the balance and any
 * preset amount passed in the intent, asks the server whether a pay password is set, and registers
 * the screen with ScreenManager. If the reply says no password is set, confirming the alert opens
 * PayPasswordScreen and declining it goes back. Without a preset amount, the amount row opens a
 * wheel of fixed amounts placed inside the main layout. While that wheel is shown, isClickabled
 * blocks moving on to PaymentScreen.
 */
package com.melraro.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.ScreenManager;
import com.melraro.base.utils.StringUtil;

import java.util.Arrays;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositScreen extends BaseNavigateActivity {
	private RelativeLayout layout_2 = null;
	private View sigleWheelView = null;
	private WheelView wheelView = null;
	private TextView balanceTextView = null;
	private TextView amountTextView = null;

	/**
	 * The fixed amounts the wheel offers; the chosen string is copied as-is into the amount field.
	 */
	private String[] prices = new String[] { "100", "300", "500", "800",
			"1000", "2000", "5000" };

	/**
	 * Preset amount from the intent; when it is non-empty the amount is fixed and the wheel never
	 * opens.
	 */
	private String amount;

	private String isSet;
	private boolean isClickabled = true;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deposit);
		layout_2 = (RelativeLayout)findViewById(R.id.deposit_main_layout); 
		balanceTextView = (TextView) findViewById(R.id.deposit_balance);
		amountTextView = (TextView) findViewById(R.id.deposti_amount);
		String balance = getIntent().getStringExtra("balance");
		// A missing or empty balance is shown as "0.00".
		if (StringUtil.isEmpty(balance)) {
			balance = "0.00";
		}
		balanceTextView.setText(String.format(
				getText(R.string.msg_balance).toString(), balance));
		amount = getIntent().getStringExtra("amount");
		if (StringUtil.isNotEmpty(amount)) {
			amountTextView.setText(amount);
		}

		if (NetworkUtil.isNetworkAvailable(this)) {
			TimeConsumingTask t = new TimeConsumingTask(this, false);
			t.execute(ServiceConstants.BASEURL
					+ ServiceConstants.GET_IS_SET_PAY_PASSWORD, null, "", "GET");
		}
		ScreenManager screenManager = ScreenManager.getScreenManager();
		screenManager.pushActivity(this);
	}

	@Override
	protected void doSuccess(Object obj) {
		JSONObject jsonObject = (JSONObject) obj;
		// Defaults to "0", so a reply without is_set is treated as no password set and the alert
		// is shown.
		isSet = "0";
		try {
			isSet = jsonObject.getString("is_set");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if ("0".equals(isSet)) {
			showAlert(getText(R.string.msg_pay_unset), true);
		}
	}

	@Override
	protected void doAlertAction() {
		Intent intent = new Intent(this, PayPasswordScreen.class);
		startActivity(intent);
		Const.overridePendingTransition(this);
		finish();
	}

	@Override
	protected void doAlertActionOff() {
		super.doAlertActionOff();
		onClickTopBack(null);
	}

	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.deposit_amount_layout) {
			// The wheel opens only when there is no preset amount; closeWheel first removes any
			// wheel already attached, so only one is shown at a time.
			if (!StringUtil.isNotEmpty(amount)) {
				closeWheel();
				showWheel();
			}
		} else {
			// Any other view goes to PaymentScreen, passing the amount text and forwarding the
			// "return" extra; this is skipped while the wheel is shown.
			if(isClickabled){
				Intent intent = new Intent(this, PaymentScreen.class);
				intent.putExtra("payment", amountTextView.getText().toString());
				intent.putExtra("return", getIntent().getStringExtra("return"));
				startActivity(intent);
				Const.overridePendingTransition(this);
			}
		}
	}

	/**
	 * Shows the amount wheel inside the main layout.
	 */
	public void showWheel() {
		// A new wheel view is inflated on each call and added to the main layout rather than to a
		// dialog.
		LayoutInflater inflater = getLayoutInflater();
		sigleWheelView = inflater.inflate(R.layout.wheel_sigle, null);

		wheelView = (WheelView) sigleWheelView.findViewById(R.id.wheel);
		wheelView.setVisibleItems(5);
		wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
		wheelView.setWheelForeground(R.drawable.wheel_val_holo);
		wheelView.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);

		wheelView.setViewAdapter(new PriceAdapter(this, prices));
		setWheelViewItem(prices);


		layout_2.addView(sigleWheelView);
		setClickable(false);
	}
	
	private void setClickable(boolean b){
		isClickabled = b;
	}

	private void setWheelViewItem(String[] prices) {
		// Selects the row whose text equals the amount field, so "500" selects row 2.
		String value = amountTextView.getText().toString();
		// prices are not sorted as strings, so a linear search is needed
		wheelView.setCurrentItem(Arrays.asList(prices).indexOf(value));
	}

	/**
	 * 关闭Wheel
	 */
	public void closeWheel() {
		// Detaches the current wheel view and allows the move to payment again.
		layout_2.removeView(sigleWheelView);
		setClickable(true);
	}

	public void onClickWheelButton(View view) {
		int viewId = view.getId();
		if (viewId == R.id.wheel_yes) {
			// The index reads prices directly because the adapter was built from the same array.
			int selectItem = wheelView.getCurrentItem();
			amountTextView.setText(prices[selectItem]);
		}
		closeWheel();
	}

	/**
	 * Shows each amount string in the wheel_name view of wheel_layout; the item count is the array
	 * length.
	 */
	private class PriceAdapter extends AbstractWheelTextAdapter {
		private String[] prices;

		protected PriceAdapter(Context context, String[] prices) {
			super(context, R.layout.wheel_layout, NO_RESOURCE);
			setItemTextResource(R.id.wheel_name);
			this.prices = prices;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return prices.length;
		}

		@Override
		protected CharSequence getItemText(int index) {

			return prices[index];
		}
	}
}
