/*
 * Opens OrderDetailScreen with an order id and drives it through the backend's order routes. For a
 * doctor, a paid order (status "2") offers confirm and refuse. Confirm sets the status to "1",
 * returns RESULT_OK and hides the button. Refuse returns the amount to the patient's balance and
 * adds a wallet record. For a patient, an unpaid order offers pay, which starts
 * ConsultationPaymentScreen with the order's type, id and amount, and cancel, which sets status
 * "4" and hides pay. Details load asynchronously, so each step waits for the text on screen.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.PayTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melraro.backend.Backend;
import com.melraro.backend.OrdersRoutes;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.backend.WalletRoutes;
import com.melraro.base.R;
import com.melraro.base.ui.activity.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An order's details and the actions its state allows, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailScreenTest {

    /**
     * Only the order id goes in the intent; the screen loads everything else from the server.
     */
    private OrderDetailScreen open(JSONObject order) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailScreen.class)
                .putExtra("orderId", order.getString("order_id"));
        return Robolectric.buildActivity(OrderDetailScreen.class, intent).setup().get();
    }

    @Test
    public void theDoctorAcceptsOrRefundsAPaidOrder() throws Exception {
        Backend backend = Sessions.backend();
        Store.User doctor = PayTestSupport.login(backend, "13800000001", "1", "0.00");
        Store.User patient = backend.store.addUser("13800000002", "secret1", "2").set("realname", "张三").set("balance_fund", "0.00");
        // The order objects live in the store, so setting status "2" here changes what the server
        // reports. The later asserts read these same objects to see what the server changed.
        JSONObject accepted = OrdersRoutes.order(backend.store, patient, doctor, "30.00").put("order_status", "2");
        JSONObject refused = OrdersRoutes.order(backend.store, patient, doctor, "40.00").put("order_status", "2");

        final OrderDetailScreen screen = open(accepted);
        // Waiting for the patient's name means the details have loaded before the status is
        // checked.
        waitFor(() -> "张三".equals(text(screen.getWindow().getDecorView(), R.id.order_detail_name)));
        assertEquals("待确定", text(screen.getWindow().getDecorView(), R.id.order_detail_status));
        // The doctor's view of the order has no pay button.
        assertEquals(View.GONE, screen.findViewById(R.id.order_detail_pay).getVisibility());
        screen.findViewById(R.id.order_detail_confirm).performClick();
        waitFor(() -> "已接受".equals(text(screen.getWindow().getDecorView(), R.id.order_detail_status)));
        assertEquals("1", accepted.getString("order_status"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(View.GONE, screen.findViewById(R.id.order_detail_confirm).getVisibility());

        final OrderDetailScreen second = open(refused);
        waitFor(() -> second.findViewById(R.id.order_detail_refuse).getVisibility() == View.VISIBLE);
        second.findViewById(R.id.order_detail_refuse).performClick();
        waitFor(() -> "已拒绝".equals(text(second.getWindow().getDecorView(), R.id.order_detail_status)));
        // The balance started at "0.00", so refusing the 40.00 order leaves it at "40.00"; the
        // wallet's first record is the refund.
        assertEquals("40.00", patient.info.getString("balance_fund"));
        assertEquals("订单退款", WalletRoutes.of(backend.store, patient.id).records.get(0).getString("title"));
    }

    @Test
    public void thePatientPaysOrCancelsAnUnpaidOrder() throws Exception {
        Backend backend = Sessions.backend();
        Store.User patient = PayTestSupport.login(backend, "13800000002", "2", "0.00");
        Store.User doctor = backend.store.addUser("13800000001", "secret1", "1").set("realname", "李医生");
        JSONObject order = OrdersRoutes.order(backend.store, patient, doctor, "30.00");
        // MyApplication.isDoctor is a static flag, and it is set to false before the screen opens
        // so that the patient's view is shown.
        MyApplication.isDoctor = false;

        final OrderDetailScreen screen = open(order);
        waitFor(() -> "李医生".equals(text(screen.getWindow().getDecorView(), R.id.order_detail_name)));
        // The order created with default values shows this duration text.
        assertEquals("1个月", text(screen.getWindow().getDecorView(), R.id.order_detail_num));
        screen.findViewById(R.id.order_detail_pay).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConsultationPaymentScreen.class.getName(), pay.getComponent().getClassName());
        // The payment screen receives type "1" and the order's own id and amount.
        assertEquals("1", pay.getStringExtra("type"));
        assertEquals(order.getString("order_id"), pay.getStringExtra("orderId"));
        assertEquals("30.00", pay.getStringExtra("amount"));

        screen.findViewById(R.id.order_detail_cancel).performClick();
        waitFor(() -> "已取消".equals(text(screen.getWindow().getDecorView(), R.id.order_detail_status)));
        assertEquals("4", order.getString("order_status"));
        assertEquals(View.GONE, screen.findViewById(R.id.order_detail_pay).getVisibility());
    }
}
