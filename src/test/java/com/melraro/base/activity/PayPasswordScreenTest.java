/*
 * Sets a pay password for a logged-in user who has none. Mismatched entries bring up a dialog and
 * nothing is stored. After the confirmation entry is corrected, submitting finishes the screen and
 * stores the password.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.dialogMessage;
import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

/** Setting the pay password: the two entries must match. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordScreenTest {

    @Test
    public void setsThePasswordOnceBothEntriesMatch() throws Exception {
        Backend backend = Sessions.backend();
        Store.User me = PayTestSupport.login(backend, "13800000001", "1", "0.00");
        final PayPasswordScreen screen = Robolectric.buildActivity(PayPasswordScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.pay_password)).setText("123456");
        ((EditText) screen.findViewById(R.id.pay_confirm)).setText("123465");
        screen.onClickSubmit(null);
        // The mismatch is caught on the screen itself and reported in a dialog.
        assertEquals("两次输入的支付密码不一致", dialogMessage());
        PayTestSupport.settle();
        // The wallet secret starts as null for this user and is still null after the refused
        // submit.
        assertNull(WalletRoutes.of(backend.store, me.id).secret);

        ((EditText) screen.findViewById(R.id.pay_confirm)).setText("123456");
        screen.onClickSubmit(null);
        waitFor(() -> screen.isFinishing());
        assertEquals("123456", WalletRoutes.of(backend.store, me.id).secret);
    }
}
