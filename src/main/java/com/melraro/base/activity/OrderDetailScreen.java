/*
 * Fills its fields from the intent extras and shows them at once. Each onResume calls send(""),
 * which reloads GET_ORDER_INFO, and doSuccess overwrites the fields from the answer and calls
 * show. The pay, cancel, confirm and refuse buttons call send with a POST route, and action keeps
 * that route. When action is not empty, doSuccess skips the answer, sets RESULT_OK and reloads the
 * order. Pay opens ConsultationPaymentScreen, and coming back reloads the order through onResume.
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
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.PriceUtil;
import com.melraro.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会诊订单详情. Opened by OrderListScreen for a result (extras num, name, amount, orderId, status,
 * period, isFreeClinic), or with only orderId from a system message or push. The order is read
 * again from the server; the patient may pay or cancel an unpaid order (status 0), the doctor may
 * accept or refuse a paid one (status 2). A change returns RESULT_OK, so the list reloads.
 */
public class OrderDetailScreen extends BaseNavigateActivity {

    private TextView nameTextView;
    private TextView statusTextView;
    private TextView amountTextView;
    private TextView numTextView;
    private TextView periodTextView;
    private String orderId;
    private String name;
    private String amount;
    private String num;
    private String period;
    private String status;
    private boolean isFreeClinic;
    /**
     * The route of the request whose answer doSuccess handles; empty for the order itself.
     */
    private String action = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);
        setTitleMy(R.string.order_details);
        nameTextView = (TextView) findViewById(R.id.order_detail_name);
        statusTextView = (TextView) findViewById(R.id.order_detail_status);
        amountTextView = (TextView) findViewById(R.id.order_detail_amount);
        numTextView = (TextView) findViewById(R.id.order_detail_num);
        periodTextView = (TextView) findViewById(R.id.order_detail_period);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        name = intent.getStringExtra("name");
        amount = intent.getStringExtra("amount");
        num = intent.getStringExtra("num");
        period = intent.getStringExtra("period");
        status = intent.getStringExtra("status");
        isFreeClinic = intent.getBooleanExtra("isFreeClinic", false);
        show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on return from the payment screen, so a paid order shows its new status.
        send("", null);
    }

    private void send(final String route, String message) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Set before the task starts, so the answer is routed by the request that made it.
            action = route;
            // Each reply sets action back to its own route, so a reply is never read as another's.
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, message != null) {
                @Override
                protected void onPostExecute(String result) {
                    // Restored before super.onPostExecute, so whatever runs from it sees this
                    // request's route even if another send changed action in the meantime.
                    action = route;
                    super.onPostExecute(result);
                }
            };
            if ("".equals(route)) {
                // The reload is a GET with order_id in the query and an empty wait message.
                t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_ORDER_INFO + "?order_id=" + orderId, null, "", "GET");
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("order_id", orderId);
                // Each action posts only order_id to its own route.
                t.execute(ServiceConstants.BASEURL + route, params, message, "POST");
            }
        }
    }

    private void show() {
        nameTextView.setText(name);
        String[] states = getResources().getStringArray(R.array.order_detail_status);
        // An empty status gives -1 and a blank label; "2" picks states[2]; any index out of range
        // also gives a blank.
        int state = StringUtil.isEmpty(status) ? -1 : Integer.parseInt(status);
        statusTextView.setText(state >= 0 && state < states.length ? states[state] : "");
        amountTextView.setText(StringUtil.isEmpty(amount) ? "" : String.format(getText(R.string.msg_balance).toString(), amount));
        numTextView.setText(num);
        periodTextView.setText(period);
        findViewById(R.id.order_detail_free_clinic).setVisibility(isFreeClinic ? View.VISIBLE : View.GONE);
        // A patient may pay or cancel only at status "0", and a doctor may confirm or refuse only
        // at "2"; any other status shows no buttons.
        boolean patientMay = !MyApplication.isDoctor && "0".equals(status);
        boolean doctorMay = MyApplication.isDoctor && "2".equals(status);
        findViewById(R.id.order_detail_pay).setVisibility(patientMay ? View.VISIBLE : View.GONE);
        findViewById(R.id.order_detail_cancel).setVisibility(patientMay ? View.VISIBLE : View.GONE);
        findViewById(R.id.order_detail_confirm).setVisibility(doctorMay ? View.VISIBLE : View.GONE);
        findViewById(R.id.order_detail_refuse).setVisibility(doctorMay ? View.VISIBLE : View.GONE);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.order_detail_pay) {
            Intent intent = new Intent(this, ConsultationPaymentScreen.class);
            // Type "1" marks an order payment; BookDetailScreen uses "2" for bookings.
            intent.putExtra("type", "1");
            intent.putExtra("orderId", orderId);
            intent.putExtra("amount", amount);
            startActivity(intent);
            Const.overridePendingTransition(this);
        } else if (id == R.id.order_detail_cancel) {
            send(ServiceConstants.POST_ORDER_CANCEL, "正在取消订单...");
        } else if (id == R.id.order_detail_confirm) {
            send(ServiceConstants.POST_ORDER_CONFIRM, "正在提交...");
        } else if (id == R.id.order_detail_refuse) {
            send(ServiceConstants.POST_ORDER_REJECT, "正在提交...");
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        // An action's answer is not read; the result is marked changed and the order is fetched
        // again to show the new status.
        if (!"".equals(action)) {
            setResult(RESULT_OK);
            // send("") sets action back to "", so the reload's answer is read as the order.
            send("", null);
            return;
        }
        // Doctors read the patient (userInfo) and transfer_money; patients the doctor, the bought
        // period (buy_type) and total_money, as the order list does.
        JSONObject order = (JSONObject) obj;
        // Each opt call keeps the earlier value when its key is missing.
        status = order.optString("order_status", status);
        if (MyApplication.isDoctor) {
            JSONObject user = order.optJSONObject("userInfo");
            // The name from the extras is kept when userInfo is absent.
            name = user == null ? name : user.optString("realname");
            amount = order.optString("transfer_money", amount);
        } else {
            JSONObject doctor = order.optJSONObject("doctorinfo");
            name = doctor == null ? name : doctor.optString("realname");
            amount = order.optString("total_money", amount);
            // A null buy_type keeps num; otherwise PriceUtil turns it into the period text.
            num = order.isNull("buy_type") ? num : PriceUtil.formatBuyType(order.optString("buy_type"));
        }
        // Missing times default to the zero string, so period is replaced only when both ends are
        // real.
        String start = order.optString("start_time", "0000-00-00 00:00:00");
        String end = order.optString("end_time", "0000-00-00 00:00:00");
        if (!"0000-00-00 00:00:00".equals(start) && !"0000-00-00 00:00:00".equals(end)) {
            // Only the dates are kept, joined by " 至 ".
            period = DatetimeUtil.parseDateStr(start, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + " 至 "
                    + DatetimeUtil.parseDateStr(end, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        }
        // Once true it stays true: either the extra or an order type of "1" marks a free clinic.
        isFreeClinic = isFreeClinic || "1".equals(order.optString("type"));
        show();
    }
}
