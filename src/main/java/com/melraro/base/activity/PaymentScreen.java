/*
 * Lets the user choose how to pay a given amount (Alipay, debit card or credit card) and starts
 * that payment. onCreate reads the amount from the "payment" extra, shows it, preselects the debit
 * card, and wires one click listener per option plus the confirm button; these listeners share the
 * type field and the prompt text. Card choices hand off to BankScreen with the amount and fixed
 * codes. The Alipay choice posts a deposit request, whose JSON reply reaches doSuccess and feeds
 * aliPay. aliPay signs an order string and calls the Alipay SDK on a worker thread, then returns
 * the result through mHandler to the main thread, where the status code decides the toast and
 * navigation.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.PayResult;
import com.alipay.sdk.pay.UtilsAlipay;
import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.ScreenManager;
import com.melraro.base.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaymentScreen extends BaseNavigateActivity {

    /**
     * The log tag used by doSuccess.
     */
    private static final String TAG = "PaymentScreen";

    /**
     * 充值金额
     */
    private TextView moneyTextView = null;

    /**
     * 支付宝
     */
    private RelativeLayout payment_zhifubao_layout;
    private ImageView payment_iv_zhifubao_checkbox;

    /**
     * 储蓄卡
     */
    private RelativeLayout payment_bankcard_layout;
    private ImageView payment_iv_bankcard_checkbox;

    /**
     * 信用卡
     */
    private RelativeLayout payment_creditcard_layout;
    private ImageView payment_iv_creditcard_checkbox;

    /**
     * 提示信息
     */
    private TextView payment_tv_prompt;

    /**
     * 确定
     */
    private Button payment_bt_confirm;


    /**
     * The amount as text, taken from the "payment" extra, or "0.00" when that is missing or empty.
     * It is passed unchanged to the server, BankScreen and the order string, and is never parsed
     * as a number here.
     */
    private String money;

    // 0:支付宝,1:储蓄卡,2:信用卡
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // initView must run first, because initData and initListener both use the views it looks
        // up.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        moneyTextView = (TextView) findViewById(R.id.payment_money);
        payment_zhifubao_layout = (RelativeLayout) findViewById(R.id.payment_zhifubao_layout);
        payment_bankcard_layout = (RelativeLayout) findViewById(R.id.payment_bankcard_layout);
        payment_creditcard_layout = (RelativeLayout) findViewById(R.id.payment_creditcard_layout);
        payment_iv_zhifubao_checkbox = (ImageView) findViewById(R.id.payment_iv_zhifubao_checkbox);
        payment_iv_bankcard_checkbox = (ImageView) findViewById(R.id.payment_iv_bankcard_checkbox);
        payment_iv_creditcard_checkbox = (ImageView) findViewById(R.id.payment_iv_creditcard_checkbox);
        payment_tv_prompt = (TextView) findViewById(R.id.payment_tv_prompt);
        payment_bt_confirm = (Button) findViewById(R.id.payment_bt_confirm);
    }

    private void initData() {
        money = getIntent().getStringExtra("payment");
        if (StringUtil.isEmpty(money)) {
            money = "0.00";
        }

        // msg_balance is a format string with the amount as its one argument, and the same
        // formatted text ends every prompt line.
        moneyTextView.setText(String.format(getText(R.string.msg_balance).toString(), money));
        // 默认为储蓄卡
        type = 1;
        // Only the two card checkboxes are set here; the Alipay checkbox keeps its layout image
        // until one of the option listeners sets all three.
        payment_iv_bankcard_checkbox.setImageResource(R.drawable.group_chat_checkbox_on);
        payment_iv_creditcard_checkbox.setImageResource(R.drawable.group_chat_checkbox_off);
        // The prompt is built as the "use" text, then the method name, then the formatted amount.
        // Each option listener rebuilds it the same way with its own method name.
        payment_tv_prompt.setText(getString(R.string.use) + getString(R.string.payment_bankcard) + String.format(getText(R.string.msg_balance).toString(), money));
    }

    private void initListener() {
        payment_zhifubao_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener sets type and then turns exactly one of the three checkboxes on,
                // so after any click the visible selection matches type.
                type = 0;
                payment_iv_zhifubao_checkbox.setImageResource(R.drawable.group_chat_checkbox_on);
                payment_iv_bankcard_checkbox.setImageResource(R.drawable.group_chat_checkbox_off);
                payment_iv_creditcard_checkbox.setImageResource(R.drawable.group_chat_checkbox_off);
                payment_tv_prompt.setText(getString(R.string.use) + getString(R.string.payment_zhifubao) + String.format(getText(R.string.msg_balance).toString(), money));
            }
        });
        payment_bankcard_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                payment_iv_zhifubao_checkbox.setImageResource(R.drawable.group_chat_checkbox_off);
                payment_iv_bankcard_checkbox.setImageResource(R.drawable.group_chat_checkbox_on);
                payment_iv_creditcard_checkbox.setImageResource(R.drawable.group_chat_checkbox_off);
                payment_tv_prompt.setText(getString(R.string.use) + getString(R.string.payment_bankcard) + String.format(getText(R.string.msg_balance).toString(), money));
            }
        });
        payment_creditcard_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                payment_iv_zhifubao_checkbox.setImageResource(R.drawable.group_chat_checkbox_off);
                payment_iv_bankcard_checkbox.setImageResource(R.drawable.group_chat_checkbox_off);
                payment_iv_creditcard_checkbox.setImageResource(R.drawable.group_chat_checkbox_on);
                payment_tv_prompt.setText(getString(R.string.use) + getString(R.string.payment_creditcard) + String.format(getText(R.string.msg_balance).toString(), money));
            }
        });
        payment_bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type picks the path. 0 goes through the server and the Alipay SDK, while 1 and 2
                // leave for BankScreen without contacting the server here.
                if (type == 0) {//支付宝
                    if (NetworkUtil.isNetworkAvailable(PaymentScreen.this)) {
                        Map<String, String> param = new HashMap<String, String>();
                        // These are fixed values for the Alipay deposit request; the amount is the
                        // same text shown on screen.
                        param.put("money", money);
                        param.put("pay_method", "1");
                        param.put("pay_type", "3");
                        param.put("currency", "RMB");

                        TimeConsumingTask t = new TimeConsumingTask(
                                PaymentScreen.this);
                        t.execute(ServiceConstants.BASEURL
                                        + ServiceConstants.POST_PAY_DEPODIT, param,
                                getString(R.string.loading_waiting), "POST");
                    }
                } else if (type == 1) {//储蓄卡
                    // Debit card sends pay_method "2", and the credit card branch below differs
                    // only by sending "1". The incoming "return" extra is passed on unchanged, and
                    // this screen finishes so back does not land on it.
                    Intent intent = new Intent(PaymentScreen.this, BankScreen.class);
                    intent.putExtra("pay_method", "2");
                    intent.putExtra("money", money);
                    intent.putExtra("type", "2");
                    intent.putExtra("pay_type", "1");
                    intent.putExtra("return", getIntent().getStringExtra("return"));
                    startActivity(intent);
                    Const.overridePendingTransition(PaymentScreen.this);
                    finish();
                } else if (type == 2) {//信用卡
                    Intent intent = new Intent(PaymentScreen.this, BankScreen.class);
                    intent.putExtra("pay_method", "1");
                    intent.putExtra("money", money);
                    intent.putExtra("type", "2");
                    intent.putExtra("pay_type", "1");
                    intent.putExtra("return", getIntent().getStringExtra("return"));
                    startActivity(intent);
                    Const.overridePendingTransition(PaymentScreen.this);
                    finish();
                }
            }
        });
    }

    /**
     * 支付结果消息类型
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * A message code that is handled in handleMessage but never sent anywhere in this file.
     */
    private static final int SDK_UPDATE_ORDER_FLAG = 2;
    /**
     * The no-argument Handler binds to the thread that constructs the activity, the main thread.
     * Messages sent from the payment thread are therefore handled where toasts and navigation can
     * run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string returned by PayTask.pay. The value of
                    // getResult is not kept, and only resultStatus decides the outcome.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Status "9000" takes the success branch: the toast appears, then
                        // navigation depends on the "return" extra.
                        showToast(getString(R.string.alipay_successful));
                        // Without a "return" extra, the user is sent to AccountDetailScreen; with
                        // one, no new screen is started.
                        String ret = getIntent().getStringExtra("return");
                        if (StringUtil.isEmpty(ret)) {
                            Intent intent = new Intent(PaymentScreen.this, AccountDetailScreen.class);
                            startActivity(intent);
                            Const.overridePendingTransition(PaymentScreen.this);
                        }
                        // In both cases, the ScreenManager stack is cleared after the optional
                        // start above, and then this screen is closed.
                        ScreenManager screenManager = ScreenManager.getScreenManager();
                        screenManager.popAllActivity();
                        onClickTopBack(null);

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        showToast(getString(R.string.alipay_in_the_confirmation));
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        showToast(getString(R.string.alipay_failure));
                    }
                    break;
                }
                case SDK_UPDATE_ORDER_FLAG:
                    // Shows the unknown-result text followed by the string form of the message
                    // object.
                    showToast(getString(R.string.alipay_unknown) + msg.obj);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void doSuccess(Object obj) {
        // The base handler runs first. The rest treats obj as the reply to the Alipay deposit
        // request, the only request this screen sends.
        super.doSuccess(obj);
        if (obj != null && !TextUtils.isEmpty(obj.toString())) {
            LogUtil.v(TAG, "##-->>获取流水号：" + obj.toString());
            try {
                // The cast expects a JSONObject, and any other type throws ClassCastException. The
                // catch turns that into the service_error toast, as it does for JSON errors and
                // anything thrown from aliPay.
                JSONObject jsonObject = (JSONObject) obj;

                String remark = "", flow_id = "", notify_url = "";
                // A missing or null key leaves its value as an empty string, so aliPay always
                // receives three non-null strings.
                if (!jsonObject.isNull("remark")) {
                    remark = jsonObject.getString("remark");
                }
                if (!jsonObject.isNull("flow_id")) {
                    flow_id = jsonObject.getString("flow_id");
                }
                if (!jsonObject.isNull("notify_url")) {
                    notify_url = jsonObject.getString("notify_url");
                }
                aliPay(remark, flow_id, notify_url);
            } catch (Exception e) {
                showToast(getString(R.string.service_error));
            }
        }
    }

    /**
     * 支付宝支付
     */
    private void aliPay(String remark, String flow_id, String notify_url) {
        // The order string combines the server's remark, flow_id and notify_url with this screen's
        // amount; the second argument is always an empty string.
        String orderInfo = UtilsAlipay.getOrderInfo(remark, "", money, flow_id, notify_url);
        // An empty order string or an empty signature stops here with its own toast, before any
        // SDK call.
        if (TextUtils.isEmpty(orderInfo)) {
            showToast(getString(R.string.payment_toast_orderinfo_null));
            return;
        }
        // 对订单做签名
        String sign = UtilsAlipay.sign(orderInfo);
        if (TextUtils.isEmpty(sign)) {
            showToast(getString(R.string.payment_toast_sign_null));
            return;
        }

        // UTF-8 is always available in Java, so the catch is not expected to run; if it did, the
        // signature would be used unencoded.
        try {
            /**
             * 仅需对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + UtilsAlipay.getSignType();
        // For order text O and encoded signature S, payInfo is O&sign="S"& followed by the
        // sign-type text, with the quotes around S kept in the string.
        Runnable payRunnable = new Runnable() {

            // PayTask.pay blocks until the Alipay flow returns, which is why it runs on this
            // worker thread and not on the main thread.
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PaymentScreen.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                // The raw result is sent to mHandler as SDK_PAY_FLAG with the string in obj,
                // matching the cast in handleMessage.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        // A new thread is created for each payment; it ends once pay returns and the message is
        // posted.
        payThread.start();
    }

}
