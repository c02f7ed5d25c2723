/*
 * Covers the top-up screen opened with a payment extra of 300. Choosing Alipay and confirming must
 * end in the failure toast with the screen still open, the balance unchanged and the wallet's
 * records empty. Confirming with no method chosen starts BankScreen with pay_method 2, pay_type 1
 * and the amount, and then finishes. Both tests build the screen through open, so they start from
 * the same intent.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.toast;
import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.backend.WalletRoutes;
import com.melraro.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Topping up: Alipay (the billing stand-in) answers unpaid; a bank card goes on to choosing the bank. */
@RunWith(RobolectricTestRunner.class)
public class PaymentScreenTest {

    /**
     * Builds and fully sets up the screen with 300 as the amount to pay.
     */
    private PaymentScreen open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentScreen.class).putExtra("payment", "300");
        return Robolectric.buildActivity(PaymentScreen.class, intent).setup().get();
    }

    @Test
    public void alipayFailsAsUnpaidAndTheBalanceStays() throws Exception {
        Backend backend = Sessions.backend();
        // The user starts with 20.00, so an unchanged balance can be told apart from one credited
        // with 300.
        Store.User me = PayTestSupport.login(backend, "13800000001", "1", "20.00");
        PaymentScreen screen = open();
        // Tapping the Alipay row selects that method before confirming; without this tap the
        // confirm takes the bank-card path of the second test.
        screen.findViewById(R.id.payment_zhifubao_layout).performClick();
        screen.findViewById(R.id.payment_bt_confirm).performClick();
        waitFor(() -> "支付失败".equals(toast()));
        assertFalse(screen.isFinishing());
        assertEquals("20.00", me.info.getString("balance_fund"));
        assertTrue(WalletRoutes.of(backend.store, me.id).records.isEmpty());
    }

    @Test
    public void aDebitCardGoesOnToTheBanks() {
        // No user is logged in and nothing is awaited: the click is expected to start the bank
        // screen at once.
        PaymentScreen screen = open();
        screen.findViewById(R.id.payment_bt_confirm).performClick();
        Intent banks = shadowOf(screen).getNextStartedActivity();
        assertEquals(BankScreen.class.getName(), banks.getComponent().getClassName());
        assertEquals("2", banks.getStringExtra("pay_method"));
        assertEquals("1", banks.getStringExtra("pay_type"));
        assertEquals("300", banks.getStringExtra("money"));
        assertTrue(screen.isFinishing());
    }
}
