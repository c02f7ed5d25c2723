/*
 * Pays an order, a booking or a plus-sign from the wallet with the pay password. open() picks the
 * id extra by type, and pay() types the password and presses pay. Without a password set, an alert
 * leads to the screen for setting one. A wrong password leaves the order unpaid, and the right one
 * takes the money, updates the local user record and opens the list for that type. A payment
 * larger than the balance is refused and leaves the balance unchanged.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.confirm;
import static com.melraro.backend.Sessions.dialogMessage;
import static com.melraro.backend.Sessions.toast;
import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.melraro.backend.Backend;
import com.melraro.backend.OrdersRoutes;
import com.melraro.backend.Reply;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.backend.WalletRoutes;
import com.melraro.base.R;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.ui.activity.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Paying an order, a booking or a plus-sign from the wallet with the pay password. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationPaymentScreenTest {

    /**
     * Type "2" is a booking and sends its id as bookId. Every other type sends orderId.
     */
    private ConsultationPaymentScreen open(String type, String id, String amount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultationPaymentScreen.class)
                .putExtra("type", type).putExtra("2".equals(type) ? "bookId" : "orderId", id).putExtra("amount", amount);
        return Robolectric.buildActivity(ConsultationPaymentScreen.class, intent).setup().get();
    }

    /**
     * Submits the password through the pay button, as a user would.
     */
    private void pay(ConsultationPaymentScreen screen, String password) {
        ((EditText) screen.findViewById(R.id.consultationpay_password)).setText(password);
        screen.findViewById(R.id.consultationpay_pay).performClick();
    }

    @Test
    public void withoutAPayPasswordTheAlertLeadsToSettingOne() throws Exception {
        Backend backend = Sessions.backend();
        PayTestSupport.login(backend, "13800000002", "2", "100.00");
        final ConsultationPaymentScreen screen = open("1", "1", "30.00");
        // No pay password is set for this user, so the alert comes up on its own after the screen
        // opens.
        waitFor(() -> dialogMessage() != null);
        assertEquals("您还没有设置支付密码，请先设置", dialogMessage());
        confirm();
        assertEquals(PayPasswordScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRightPasswordPaysTheOrderFromTheWalletAndOpensTheList() throws Exception {
        Backend backend = Sessions.backend();
        Store.User patient = PayTestSupport.login(backend, "13800000002", "2", "100.00");
        Store.User doctor = backend.store.addUser("13800000001", "secret1", "1");
        JSONObject order = OrdersRoutes.order(backend.store, patient, doctor, "30.00");
        // Sets the wallet's pay password directly in the store.
        WalletRoutes.of(backend.store, patient.id).secret = "123456";

        final ConsultationPaymentScreen screen = open("1", order.getString("order_id"), "30.00");
        pay(screen, "654321");
        // A wrong password gives a toast, and the order keeps status "0".
        waitFor(() -> "支付密码错误".equals(toast()));
        assertEquals("0", order.getString("order_status"));

        pay(screen, "123456");
        waitFor(() -> screen.isFinishing());
        assertEquals("2", order.getString("order_status"));
        // The right password pays 30.00 from 100.00, which leaves 70.00 and adds one wallet record
        // of 30.00.
        assertEquals("70.00", patient.info.getString("balance_fund"));
        assertEquals("30.00", WalletRoutes.of(backend.store, patient.id).records.get(0).getString("money"));
        // The local user record shows the new balance as well, not only the store.
        assertEquals("70.00", new GreenDaoUserInfoRepository(screen).getUserInfo(MyApplication.loginUserId).getBalance_fund());
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderListScreen.class.getName(), list.getComponent().getClassName());
        // The order list opens with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aBookingAndAPlusSignArePaidUnlessTheBalanceIsTooSmall() throws Exception {
        Backend backend = Sessions.backend();
        Store.User patient = PayTestSupport.login(backend, "13800000002", "2", "100.00");
        WalletRoutes.of(backend.store, patient.id).secret = "123456";
        JSONObject book = Reply.json("book_id", "7", "user_id", patient.id, "doctor_id", "1", "total_money", "60.00", "status", "0");
        JSONObject plus = Reply.json("order_id", "8", "user_id", patient.id, "doctor_id", "1", "total_money", "50.00", "status", "100");
        backend.store.books.add(book);
        backend.store.plusSigns.add(plus);

        final ConsultationPaymentScreen booking = open("2", "7", "60.00");
        pay(booking, "123456");
        // Type "2" with booking id 7 pays 60.00, which leaves 40.00. The booking's status becomes
        // "1", and the booking list opens.
        waitFor(() -> booking.isFinishing());
        assertEquals("1", book.getString("status"));
        assertEquals(ConsultationListScreen.class.getName(), shadowOf(booking).getNextStartedActivity().getComponent().getClassName());

        final ConsultationPaymentScreen plusSign = open("3", "8", "50.00");
        pay(plusSign, "123456");
        // The 50.00 plus-sign is more than the 40.00 left, so it is refused. Its status stays
        // "100" and the balance stays 40.00.
        waitFor(() -> "余额不足".equals(toast()));
        assertEquals("100", plus.getString("status"));
        assertEquals("40.00", patient.info.getString("balance_fund"));
    }
}
