/*
 * Collects a phone number for registration, confirms it with the chosen country code, and asks the
 * server to send a registration check before moving on to SetPasswordAndRegistScreen.
 * onRegistClick validates the input and calls dialog. On confirmation, doConfirmAction posts the
 * request, and its successful reply reaches doSuccess and then doNextStep. Request code 1 is used
 * for the country picker and 0 for the password step, and an OK result from step 0 is passed back
 * to this screen's own caller. The countryCode field feeds the dialog text, the request and the
 * next screen, so all three use the same code.
 */
package com.melraro.base.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ShowToast")
public class RegistScreen extends BaseNavigateActivity {

    /**
     * Holds the number typed by the user; it is read as text each time it is validated, shown,
     * sent and passed on.
     */
    private EditText telEditText = null;

    /**
     * Must be checked before onRegistClick goes on to the confirmation dialog.
     */
    private CheckBox protocolCheckBox = null;

    /** The country picked in SelectCountryScreen and its code with a leading "+"; China until one is picked. */
    private String country = "中国", countryCode = "+86";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_regist);

        telEditText = (EditText) findViewById(R.id.regist_tel);
        protocolCheckBox = (CheckBox) findViewById(R.id.regist_check_protocol);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        telEditText.addTextChangedListener(watcher);
        // Registers this screen in the shared list MyApplication.activitys held by the
        // application.
        MyApplication.activitys.add(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns from either child screen are ignored, so the country and number stay
        // as they were.
        if (resultCode == RESULT_OK) {
            Intent intent = null;
            switch (requestCode) {
                // The password step started by doNextStep succeeded, so this screen reports OK to
                // its own caller and closes, unwinding the registration chain.
                case 0:
                    intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                // The returned code has no plus sign, so one is prefixed here; for example a code
                // of 86 becomes +86, which the label, dialog and request then use.
                case 1:
                    if (data != null) {
                        country = data.getStringExtra("selected_country");
                        countryCode = "+" + data.getStringExtra("selected_country_code");
                        ((TextView) findViewById(R.id.regist_country)).setText(getString(R.string.regist_country_picked, country, countryCode));
                    }
                    break;
            }
        }
    }

    public void onProtocolClick(View v) {
        Intent intent = new Intent(this, WebScreen.class);
        intent.putExtra("type","protocol");
        startActivity(intent);
        Const.overridePendingTransition(this);
    }

    public void onRegistClick(View v) {
        // The checks run in order and only the first failure is shown: an empty number first, then
        // an unchecked agreement box.
        if (StringUtil.isEmpty(telEditText.getText().toString())) {
            showAlert(getText(R.string.regist_validate_tel));
        } else if (!protocolCheckBox.isChecked()) {
            showAlert(getText(R.string.regist_validate_protocol));
        } else {
            dialog();
        }
    }

    public void onSelectCountry(View v) {
        goSelectCountry();
    }

    public void onClickRefresh(View view) {

    }

    @Override
    protected void doSuccess(Object obj) {
        // Reached when the registration-check request from doConfirmAction succeeds; the reply
        // body itself is not read.
        doNextStep();
    }

    private void goSelectCountry() {
        Intent intent = new Intent(this, SelectCountryScreen.class);
        // Request code 1 routes the picked country back through onActivityResult.
        startActivityForResult(intent, 1);
        Const.overridePendingTransition(this);

    }

    private void doNextStep() {
        Intent intent = new Intent(this, SetPasswordAndRegistScreen.class);
        // Appending an empty string turns the Editable into a plain String for the extra.
        intent.putExtra("tele", telEditText.getText() + "");
        intent.putExtra("preCode", countryCode);
        // Request code 0 lets onActivityResult close this screen once the password step reports
        // OK.
        startActivityForResult(intent, 0);
        Const.overridePendingTransition(this);
    }

    /**
     * Shows the number with the same country code that doConfirmAction sends as "country".
     */
    protected void dialog() {
        // For example, code +86 and number 13800000000 give the message "+86 13800000000".
        String message = countryCode + " " + telEditText.getText();
        String title = getText(R.string.regist_confirm_title).toString();
        showConfirmCustom(title, message);
    }

    @Override
    protected void doConfirmAction() {
        // Without a network nothing is sent here, so doSuccess and the next step are not reached.
        if (NetworkUtil.isNetworkAvailable(this)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("tele", telEditText.getText() + "");
            params.put("country", countryCode);
            BaseActivity.TimeConsumingTask task = new BaseActivity.TimeConsumingTask(this);
            // Posts the number as tele and the code as country to the registration-check address.
            task.execute(ServiceConstants.BASEURL + ServiceConstants.POST_VERIFY_REGIST, params,
                    getText(R.string.msg_send), "POST");
        }
    }
}
