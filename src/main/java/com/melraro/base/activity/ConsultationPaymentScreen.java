/*
 * Takes the pay password and submits a payment whose kind comes from the "type" extra: "1" pays an
 * order, "2" pays a booking and "3" pays an order at the plus-sign endpoint. On creation, if the
 * network is up, it asks the server whether a pay password exists. The field flag tells doSuccess
 * whether a reply answers that question or reports a finished payment. After a payment it lowers
 * the locally stored balance, opens the list screen named in this activity's manifest meta-data
 * and finishes. The field dialogType tells doAlertAction whether closing the alert should lead to
 * setting up a password.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.greenrobot.dao.DaoUserInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultationPaymentScreen extends BaseNavigateActivity {

    private EditText passwordEditText;
    private String   type;
    /**
     * "isset" while the password check is the expected reply; any other value makes doSuccess
     * treat the reply as a payment result.
     */
    private String   flag;
    private TextView amountTextView;
    private String   orderId;
    private String   bookId;
    private String   amount;
    private String   isSet;

    private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
    private DaoUserInfo               daoUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consultationpay);
        greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
        daoUserInfo = greenDaoUserInfoRepository.getUserInfo(MyApplication.loginUserId);
        setBackVisibility(false);
        setCancelVisibility(true);
        amountTextView = (TextView) findViewById(R.id.consultationpay_amount);
        passwordEditText = (EditText) findViewById(R.id.consultationpay_password);
        initData();
    }

    /**
     * "isSet" makes the alert action open the password setup screen; "null", set for an empty
     * password, makes the alert action do nothing.
     */
    private String dialogType = "";

    private void initData() {
        type = getIntent().getStringExtra("type");
        orderId = getIntent().getStringExtra("orderId");
        bookId = getIntent().getStringExtra("bookId");
        amount = getIntent().getStringExtra("amount");
        // The same amount string is later parsed as a number when the balance is reduced, so it
        // must be numeric.
        amountTextView.setText(String.format(getText(R.string.msg_doctorinfo_order_amount).toString(), amount));
        // Any other type keeps the default title, and the pay button then sends nothing.
        if ("1".equals(type)) {
            titleTextView.setText(R.string.msg_consultation_setting_order);
        } else if ("2".equals(type)) {
            titleTextView.setText(R.string.msg_consultation_setting_book);
        } else if ("3".equals(type)) {
            titleTextView.setText(R.string.order_details);
        }
        // Offline, no check runs and flag stays null, so the first success that arrives is handled
        // as a payment.
        if (NetworkUtil.isNetworkAvailable(this)) { // 判断是否设置过密码
            BaseActivity.TimeConsumingTask t = new TimeConsumingTask(this, false);
            t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_IS_SET_PAY_PASSWORD, null, "", "GET");
            flag = "isset";
        }
    }

    /**
     * Only checks that the field is not empty; the server decides whether the password is correct.
     */
    private boolean validate() {
        boolean flag = true;
        if (StringUtil.isEmpty(passwordEditText.getText().toString())) {
            dialogType = "null";
            flag = false;
            showAlert(getText(R.string.validate_pay_password));
        }
        return flag;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.navigate_button_cancel) {
            onClickTopBack(null);
        } else if (id == R.id.consultationpay_pay) {
            if (validate()) {
                if (NetworkUtil.isNetworkAvailable(this)) {
                    // Types "1" and "3" both send order_id but to different endpoints; type "2"
                    // sends the booking id under "bookids".
                    if ("1".equals(type)) {
                        Map<String, String> param2Server = new HashMap<String, String>();
                        param2Server.put("order_id", orderId);
                        param2Server.put("password", passwordEditText.getText().toString());
                        TimeConsumingTask t = new TimeConsumingTask(this);
                        t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_ORDER_PAY, param2Server, "正在提交付款...",
                                "POST");
                    } else if ("2".equals(type)) {
                        Map<String, String> param2Server = new HashMap<String, String>();
                        param2Server.put("bookids", bookId);
                        param2Server.put("password", passwordEditText.getText().toString());
                        TimeConsumingTask t = new TimeConsumingTask(this);
                        t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_BOOK_PAY, param2Server, "正在提交付款...", "POST");
                    } else if ("3".equals(type)) {
                        Map<String, String> param2Server = new HashMap<String, String>();
                        param2Server.put("order_id", orderId);
                        param2Server.put("password", passwordEditText.getText().toString());
                        TimeConsumingTask t = new TimeConsumingTask(this);
                        t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_ORDER_PLUS_PAY, param2Server, "正在提交...",
                                "POST");
                    }

                }
            }
        } else if (id == R.id.consultationpay_forget) {
            Intent intent = new Intent(ConsultationPaymentScreen.this, PayResetScreen.class);
            startActivity(intent);
            Const.overridePendingTransition(this);
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        if ("isset".equals(flag)) { // 判断是否设置过支付密码
            JSONObject json = (JSONObject) obj;
            // Defaults to "0", so a reply without is_set is treated as no password set and the
            // user is prompted.
            isSet = "0";
            try {
                isSet = json.getString("is_set");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if ("0".equals(isSet)) {
                dialogType = "isSet";
                showAlert(getText(R.string.msg_pay_unset));
            }
            // Cleared so that the next success, from the pay button, takes the payment branch.
            flag = "";
        } else {
            // For an unknown type the name stays "", Class.forName throws, and the screen still
            // finishes without opening a list.
            String className = "";
            if ("1".equals(type)) {
                className = ManifestUtil.getActivityMetaValue(this, getComponentName(), "orderlist");
            } else if ("2".equals(type)) {
                className = ManifestUtil.getActivityMetaValue(this, getComponentName(), "booklist");
            } else if ("3".equals(type)) {
                className = ManifestUtil.getActivityMetaValue(this, getComponentName(), "plussignlist");
            }
            // Commas are stripped before parsing: "1,234.50" becomes "1234.50". Parsing throws
            // on a null or empty balance.
            String amount_str = daoUserInfo.getBalance_fund();// 余额
            if (!TextUtils.isEmpty(amount_str)) {
                if (amount_str.contains(",")) {
                    amount_str = amount_str.replace(",", "");
                }
            }
            BigDecimal f = new BigDecimal(amount_str.trim());
            // Locale.US keeps the decimal point as "." whatever the device locale is.
            DecimalFormat decimalFormat = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));// 构造方法的字符格式这里如果小数不足2位,会以0补足.
            // Example: a balance of "1,234.50" and an amount of "34.5" give 1234.50 − 34.5, stored
            // as "1200.00".
            daoUserInfo.setBalance_fund(decimalFormat.format(f.subtract(new BigDecimal(amount.trim()))));// 更新金额
            greenDaoUserInfoRepository.update(daoUserInfo);

            Intent intent;
            try {
                intent = new Intent(ConsultationPaymentScreen.this, Class.forName(className));
                // If the list screen is already on the back stack, the screens above it are
                // removed and the user returns to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                Const.overridePendingTransition(this);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // Runs even when the class lookup fails, so the payment screen always closes after a
            // successful payment.
            finish();
        }

    }

    @Override
    protected void doAlertAction() {
        // Only the "no password set" alert leads anywhere; other alerts just close.
        if (dialogType.equals("isSet")) {
            Intent intent = new Intent(ConsultationPaymentScreen.this, PayPasswordScreen.class);
            startActivity(intent);
            Const.overridePendingTransition(this);
        }
    }
}
