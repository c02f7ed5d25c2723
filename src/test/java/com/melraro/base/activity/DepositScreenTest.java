/*
 * Tests the top-up screen opened with a balance of "20.00". Without a pay password it sends the
 * user to set one; once a password exists, the chosen amount is passed on to the payment screen.
 * The open helper builds the screen with the balance extra, and PayTestSupport logs the user in.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.confirm;
import static com.melraro.backend.Sessions.dialogMessage;
import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.PayTestSupport.text;
import static org.junit.Assert.assertEquals;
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

/** Choosing a top-up amount, behind a set pay password. */
@RunWith(RobolectricTestRunner.class)
public class DepositScreenTest {

    private DepositScreen open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepositScreen.class).putExtra("balance", "20.00");
        return Robolectric.buildActivity(DepositScreen.class, intent).setup().get();
    }

    @Test
    public void withoutAPayPasswordItLeadsToSettingOne() throws Exception {
        PayTestSupport.login(Sessions.backend(), "13800000001", "1", "20.00");
        final DepositScreen screen = open();
        // The missing password is reported in a dialog; confirming it starts the pay password
        // screen and finishes this one.
        waitFor(() -> dialogMessage() != null);
        confirm();
        assertEquals(PayPasswordScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theChosenAmountGoesOnToPaying() throws Exception {
        Backend backend = Sessions.backend();
        Store.User me = PayTestSupport.login(backend, "13800000001", "1", "20.00");
        // Giving the user's wallet a secret is what lets the screen go on to the amount choice
        // instead of the password prompt.
        WalletRoutes.of(backend.store, me.id).secret = "123456";
        DepositScreen screen = open();
        PayTestSupport.settle();
        assertEquals("￥20.00", text(screen.getWindow().getDecorView(), R.id.deposit_balance));
        screen.findViewById(R.id.deposit_amount_layout).performClick();
        // Confirming the amount wheel without moving it keeps its current item, which the payment
        // intent carries as "100".
        screen.findViewById(R.id.wheel_yes).performClick();
        screen.findViewById(R.id.deposit_next).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentScreen.class.getName(), pay.getComponent().getClassName());
        assertEquals("100", pay.getStringExtra("payment"));
    }
}
