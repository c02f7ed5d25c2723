/*
 * Tests the wallet screen with a logged-in user whose withdrawable balance and pay password are
 * set in the backend's wallet store. The shown total is the withdrawable amount plus the frozen
 * fund. A withdrawal opens a dialog that asks for the pay password. A wrong password gives a toast
 * and opens nothing. The right password starts CashScreen and passes along the withdrawable
 * balance. A second test taps the withdrawal before the balance reply can arrive and checks that
 * only one password dialog appears.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.toast;
import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.PayTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.backend.WalletRoutes;
import com.melraro.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The wallet's balance, and a withdrawal behind the pay password. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreenTest {

    /**
     * Finds the shown dialog that has the password field, types the given password and presses its
     * confirm button. The dialog must already be showing, so callers wait for it first.
     */
    private void enterPassword(String password) {
        Dialog dialog = Sessions.dialogWith(R.id.confirm_edit);
        ((EditText) dialog.findViewById(R.id.confirm_edit)).setText(password);
        dialog.findViewById(R.id.confirm_bt_on).performClick();
    }

    @Test
    public void showsTheBalanceAndOpensTheWithdrawalForTheRightPayPassword() throws Exception {
        Backend backend = Sessions.backend();
        Store.User me = PayTestSupport.login(backend, "13800000001", "1", "150.50");
        me.set("frozen_fund", "20.00");
        WalletRoutes.of(backend.store, me.id).secret = "123456";
        final AccountScreen screen = Robolectric.buildActivity(AccountScreen.class).setup().get();
        final View view = screen.getWindow().getDecorView();
        waitFor(() -> "￥170.50".equals(text(view, R.id.account_balance)));
        assertEquals("￥150.50", text(view, R.id.account_cash_amount));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.account_cash_layout).getVisibility());

        screen.onClickSubmit(null);
        waitFor(() -> Sessions.dialogWith(R.id.confirm_edit) != null);
        enterPassword("111111");
        // A wrong password must produce this toast, and no activity may be started. That is
        // checked by consuming the next started activity and expecting null.
        waitFor(() -> "支付密码错误".equals(toast()));
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.onClickSubmit(null);
        waitFor(() -> Sessions.dialogWith(R.id.confirm_edit) != null);
        enterPassword("123456");
        // This uses peek so that the wait does not consume the intent. getNextStartedActivity on
        // the next line then takes it for the checks.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent cash = shadowOf(screen).getNextStartedActivity();
        assertEquals(CashScreen.class.getName(), cash.getComponent().getClassName());
        // The withdrawal receives the withdrawable 150.50, not the 170.50 total.
        assertEquals("150.50", cash.getStringExtra("balance"));
    }

    @Test
    public void aWithdrawalTappedBeforeTheBalanceArrivesAsksForThePayPasswordOnly() throws Exception {
        Backend backend = Sessions.backend();
        Store.User me = PayTestSupport.login(backend, "13800000001", "1", "150.50");
        WalletRoutes.of(backend.store, me.id).secret = "123456";
        final AccountScreen screen;
        // The screen is built and the withdrawal button clicked inside a block synchronized on the
        // backend, so both steps happen before this test thread releases the backend's monitor.
        synchronized (backend) {
            screen = Robolectric.buildActivity(AccountScreen.class).setup().get();
            View submit = screen.findViewById(R.id.account_cash_submit);
            assertTrue(submit.isShown());
            submit.performClick();
        }
        waitFor(() -> Sessions.dialogWith(R.id.confirm_edit) != null);
        // The early tap must not lead to a message dialog. Exactly one password dialog may be
        // showing, not one per attempt.
        assertNull(Sessions.dialogMessage());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.confirm_edit) != null).count());
        // The balance still arrives after the early tap, and the cash row then shows the
        // withdrawable 150.50.
        assertEquals("￥150.50", text(screen.getWindow().getDecorView(), R.id.account_cash_amount));
    }
}
