/*
 * Shows a doctor's name, a price and a tip, all taken from the intent extras or resources, plus a
 * remark box. The pay button posts an order-creation request with doctor_id and an optional remark
 * through TimeConsumingTask. doSuccess reads order_id from a JSON result, opens
 * ActivityDetailPlusSign with it and finishes this screen.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * 申请加号详情，并付款
 * */
public class ActivityToApplyForPlusSign extends BaseNavigateActivity {
	private static final String TAG = "ActivityToApplyForPlusSign";

	private TextView plus_sign_detail_tip;
	private TextView plus_sign_detail_name;
	private TextView plus_sign_detail_amount;
	private EditText plus_sign_detail_content_edit;
	private Button plus_sign_detail_pay;
	private String doctorId, plus_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_apply_for_plus_sign);

		initView();
		initData();
		initListener();
		initNet();
	}

	private void initView() {
		plus_sign_detail_tip = (TextView) findViewById(R.id.plus_sign_detail_tip);
		plus_sign_detail_name = (TextView) findViewById(R.id.plus_sign_detail_name);
		plus_sign_detail_amount = (TextView) findViewById(R.id.plus_sign_detail_amount);
		plus_sign_detail_content_edit = (EditText) findViewById(R.id.plus_sign_detail_content_edit);
		plus_sign_detail_pay = (Button) findViewById(R.id.plus_sign_detail_pay);
	}

	private void initData() {
		Intent intent = getIntent();
		doctorId = intent.getStringExtra("doctorId");
		plus_price = intent.getStringExtra("plus_price");
		String userName = intent.getStringExtra("userName");

		// The price extra is rendered as HTML, not as plain text.
		plus_sign_detail_amount.setText(Html.fromHtml(plus_price));
		plus_sign_detail_name.setText(userName);
		plus_sign_detail_tip.setText(Html.fromHtml(getString(R.string.msg_plus_sign_detail_tip)));
	}

	private void initListener() {
		plus_sign_detail_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When doctorId is missing or there is no network, the click does nothing and
				// shows no message.
				if (!TextUtils.isEmpty(doctorId) && NetworkUtil.isNetworkAvailable(ActivityToApplyForPlusSign.this)) {
					Map<String, String> param = new HashMap<String, String>();
					param.put("doctor_id", doctorId);
					String remark = plus_sign_detail_content_edit.getText().toString();
					// A blank remark is left out of the request rather than sent empty.
					if (!TextUtils.isEmpty(remark)) {
						param.put("remark", remark);
					}
					// The URL is BASEURL joined with the order path; the third argument is a
					// submitting message string.
					ActivityToApplyForPlusSign.this.new TimeConsumingTask(ActivityToApplyForPlusSign.this).execute(
							ServiceConstants.BASEURL + ServiceConstants.POST_ORDER_PLUS_CREATE, param, "正在提交...", "POST");
				}
			}
		});
	}

	private void initNet() {

	}

	@Override
	protected void doSuccess(Object obj) {
		if (obj != null && !TextUtils.isEmpty(obj.toString())) {
			LogUtil.v(TAG, "##-->>创建加号订单-doSuccess：" + obj.toString());
		}
		JSONObject jsonObject;
		try {
			// A result that is not a JSONObject, or a read failure, is swallowed, so the form
			// stays open.
			jsonObject = (JSONObject) obj;
			// Without order_id the form stays open and nothing else happens.
			if (!jsonObject.isNull("order_id")) {
				String order_id = jsonObject.getString("order_id");
				Intent intent = new Intent(this, ActivityDetailPlusSign.class);
				intent.putExtra("order_id", order_id);
				startActivity(intent);
				Const.overridePendingTransition(ActivityToApplyForPlusSign.this);
				// Finishing after the detail screen starts means back navigation skips this form.
				finish();
			}
		} catch (Exception e) {
		}
	}
}
