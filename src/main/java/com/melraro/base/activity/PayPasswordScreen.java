/*
 * Sets a first payment password. The user types it twice, and onClickSubmit checks that both
 * fields are filled and equal. It then posts the value as "secret" to the set-password endpoint,
 * and doSuccess confirms with a toast and leaves the screen.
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

public class PayPasswordScreen extends BaseNavigateActivity {

    private EditText payPassword = null;
    private EditText confirmPassword = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paypassword);

        payPassword = (EditText) findViewById(R.id.pay_password);
        confirmPassword = (EditText) findViewById(R.id.pay_confirm);

    }

    public void onClickSubmit(View view) {
        String payP = payPassword.getText().toString();
        String confirmP = confirmPassword.getText().toString();

        // Validation is inline here; the first failing check shows its alert and nothing is sent.
        if (StringUtil.isEmpty(payP)) {
            showAlert(getText(R.string.validate_pay_password));
        } else if (StringUtil.isEmpty(confirmP)) {
            showAlert(getText(R.string.validate_pay_confirm));
        } else if (!payP.equals(confirmP)) {
            showAlert(getText(R.string.validate_pay_diff));
        } else {
            // The map is built before the network check, so with no network it is simply dropped,
            // and no request or message follows.
            Map<String, String> params = new HashMap<String, String>();
            params.put("secret", payP);

            if (NetworkUtil.isNetworkAvailable(this)) {
                TimeConsumingTask t = new TimeConsumingTask(this);
                t.execute(ServiceConstants.BASEURL+ ServiceConstants.POST_PAY_SET,
                        params, "正在提交...", "POST");
            }
        }

    }

    @Override
    protected void doSuccess(Object obj) {
        // After the confirmation toast, the screen closes by the same path as the top back button.
        showToast(getText(R.string.msg_set_pay));
        onClickTopBack(null);
    }
}
