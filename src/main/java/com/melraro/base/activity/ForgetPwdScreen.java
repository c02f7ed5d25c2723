/*
 * Starts a password reset for the phone number passed in the "tel" extra. Submitting posts a
 * verification request that carries that number and device details, and on success the reset
 * screen opens with the same number while this screen finishes. A customer-service button asks for
 * confirmation and then places a phone call.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.IMEIUtil;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdScreen extends BaseNavigateActivity {
	private TextView telTextView = null;

	private Button submitButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		telTextView = (TextView) findViewById(R.id.forget_tel);
		// Assumes the starting intent carries extras with a "tel" string; the number is only
		// displayed here, not typed.
		telTextView.setText(this.getIntent().getExtras().getString("tel"));
	}

	/**
	 * Nothing is sent when the number is empty or the network is unavailable; the response arrives
	 * later in doSuccess.
	 */
	public void onSubmitClick(View view) {
		if (validate()) {
			if (NetworkUtil.isNetworkAvailable(this)) {

				Map<String, String> params = new HashMap<String, String>();
				params.put("tele", telTextView.getText().toString() + "");
				params.put("client", ManifestUtil.getClient(this));
                params.put("dev_type", "2");
                params.put("dev", IMEIUtil.getImei(this));
				
				BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(
						this);
				String url=ServiceConstants.BASEURL
						+ ServiceConstants.POST_VERIFY_RESET;
				t.execute(url,
						params, "正在发送...","POST");
			}
		}
	}

    public void onClickRefresh(View view) {
    }

    public void onCustomerClick(View v){
        // Confirming this dialog leads to doConfirmAction below, which dials the number shown in
        // the message.
        showConfirmCustom("联系客服", "呼叫客服电话   4000-000-000");
    }

    @Override
    protected void doConfirmAction() {
        // ACTION_CALL dials immediately rather than opening the dialer.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"4000-000-000"));
        startActivity(intent);
        Const.overridePendingTransition(this);
    }

	/**
	 * Only checks that the number is not empty, showing a long toast when it is.
	 */
	private boolean validate() {
		boolean valid = true;
		String tel = telTextView.getText().toString();
		if (StringUtil.isEmpty(tel)) {
			Toast.makeText(this, getText(R.string.regist_validate_tel),
					Toast.LENGTH_LONG).show();
			valid = false;
		}
	
		return valid;
	}

	@Override
	protected void doSuccess(Object obj) {
		// The number is passed on as "tel", and finish removes this screen, so going back from the
		// reset screen skips it.
		Intent intent = new Intent(this, ResetPasswordScreen.class);
		intent.putExtra("tel",telTextView.getText().toString());
		startActivity(intent);
		Const.overridePendingTransition(this);
	    
		finish();
	}
}
