/*
 * Shows one add-on request and lets the viewer act on it. onCreate binds the six text views and
 * keeps the order id. Each load sends a GET for the request, and accept, reject and cancel each
 * send a POST whose answer is the request again, so doSuccess is the one place the screen is
 * filled. doSuccess also keeps the price in amount, which the pay button hands on. It shows only
 * the buttons that fit the viewer's role and the current status.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加号详情：申请人（或医生）、状态、说明、订单号、时间和金额。医生可接受或拒绝已付款的申请，
 * 患者可为未付款的申请付款或取消它。Started with "order_id"; the request is loaded on each resume,
 * so a payment made meanwhile shows on return.
 */
public class ActivityDetailPlusSign extends BaseNavigateActivity {

    /** The status labels by code: 100 to be paid, 200 cancelled ... 700 deleted. */
    private static final int[] STATES = {R.string.msg_order_state_to_be_paid,
            R.string.msg_order_state_to_cancelled_patients, R.string.msg_order_state_to_be_processed,
            R.string.msg_order_state_accepted, R.string.msg_order_state_denied, R.string.msg_order_state_expired,
            R.string.msg_order_state_deleted};

    private TextView nameTextView, statusTextView, remarkTextView, numberTextView, timeTextView, amountTextView;
    /**
     * orderId comes from the start intent; amount is the last price doSuccess read, and stays null
     * until the first answer arrives.
     */
    private String orderId, amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_plus_sign);
        setTitleMy(R.string.order_details);
        nameTextView = (TextView) findViewById(R.id.plus_sign_info_name);
        statusTextView = (TextView) findViewById(R.id.plus_sign_info_status);
        remarkTextView = (TextView) findViewById(R.id.plus_sign_info_remark);
        numberTextView = (TextView) findViewById(R.id.plus_sign_info_number);
        timeTextView = (TextView) findViewById(R.id.plus_sign_info_time);
        amountTextView = (TextView) findViewById(R.id.plus_sign_info_amount);
        orderId = getIntent().getStringExtra("order_id");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a network nothing is sent and the views keep what they showed before.
        if (NetworkUtil.isNetworkAvailable(this)) {
            new TimeConsumingTask(this).execute(ServiceConstants.BASEURL + ServiceConstants.GET_ORDER_PLUS_INFO
                    + "?order_id=" + orderId, null, getString(R.string.msg_loading), "GET");
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.plus_sign_info_pay) {
            Intent intent = new Intent(this, ConsultationPaymentScreen.class);
            // Type "3", the order id and the price go to the payment screen; the price is whatever
            // the latest load gave.
            intent.putExtra("type", "3");
            intent.putExtra("orderId", orderId);
            intent.putExtra("amount", amount);
            startActivity(intent);
            Const.overridePendingTransition(this);
        } else if (id == R.id.plus_sign_info_accept) {
            post(ServiceConstants.POST_ORDER_PLUS_ACCEPT);
        } else if (id == R.id.plus_sign_info_reject) {
            post(ServiceConstants.POST_ORDER_PLUS_REJECT);
        } else if (id == R.id.plus_sign_info_cancel) {
            post(ServiceConstants.POST_ORDER_PLUS_CANCEL);
        }
    }

    /** Accept, reject or cancel; the answer is the request in its new state. */
    private void post(String path) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("order_id", orderId);
            new TimeConsumingTask(this).execute(ServiceConstants.BASEURL + path, params, getString(R.string.msg_wait),
                    "POST");
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        JSONObject order = (JSONObject) obj;
        String status = order.optString("status");
        amount = order.optString("price");
        // The doctor of the request answers it; whoever applied pays or cancels.
        boolean doctor = String.valueOf(MyApplication.loginUserId).equals(order.optString("doctor_user_id"));
        // The doctor sees the applicant's real name and the applicant sees the doctor's name, each
        // after its own label.
        nameTextView.setText(getString(doctor ? R.string.msg_plus_sign_name : R.string.msg_plus_sign_name_patients)
                + order.optString(doctor ? "realname" : "doctor_name"));
        // The first digit of a three-character code picks the label: "300" gives 3 - 1 = 2, the
        // to-be-processed label, and "100" gives 0. A code of another length, or one whose index
        // falls outside STATES such as "800" (index 7), is shown as the server sent it.
        int state = status.length() == 3 ? status.charAt(0) - '1' : -1;
        statusTextView.setText(Html.fromHtml(state >= 0 && state < STATES.length ? getString(STATES[state]) : status));
        remarkTextView.setText(getString(R.string.msg_plus_sign_remark) + order.optString("remark"));
        numberTextView.setText(getString(R.string.msg_plus_sign_number) + order.optString("order_id"));
        timeTextView.setText(getString(R.string.msg_plus_sign_time) + order.optString("created_time"));
        // The price goes into the amount format string as text, exactly as the server sent it.
        amountTextView.setText(String.format(getString(R.string.msg_doctorinfo_order_amount), amount));
        // Accept and reject appear only to the doctor on a request in "300"; pay and cancel appear
        // only to the applicant on one in "100". Every other state leaves no action button.
        show(R.id.plus_sign_info_accept, doctor && "300".equals(status));
        show(R.id.plus_sign_info_reject, doctor && "300".equals(status));
        show(R.id.plus_sign_info_pay, !doctor && "100".equals(status));
        show(R.id.plus_sign_info_cancel, !doctor && "100".equals(status));
    }

    private void show(int id, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button takes no room in the layout.
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
