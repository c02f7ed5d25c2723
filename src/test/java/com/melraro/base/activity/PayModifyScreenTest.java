/*
 * Gives the logged-in user's wallet a known pay password, then submits the change form twice. With
 * a wrong old password, an error toast appears and the stored secret stays the same. With the
 * correct old password, the screen finishes with a success toast and the new secret is stored.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.toast;
import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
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

/** Changing the pay password needs the old one. */
@RunWith(RobolectricTestRunner.class)
public class PayModifyScreenTest {

    /**
     * Types the same value into both new-password fields, so only the old-password check can make
     * the change fail.
     */
    private void submit(Activity screen, String old, String fresh) {
        ((EditText) screen.findViewById(R.id.paymodify_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.paymodify_new_password)).setText(fresh);
        ((EditText) screen.findViewById(R.id.paymodify_confirm)).setText(fresh);
        ((PayModifyScreen) screen).onClickSubmit(null);
    }

    @Test
    public void changesThePasswordOnlyWithTheOldOne() throws Exception {
        Backend backend = Sessions.backend();
        Store.User me = PayTestSupport.login(backend, "13800000001", "1", "0.00");
        // The wallet's secret is the pay password that the server compares the old entry against.
        WalletRoutes.of(backend.store, me.id).secret = "123456";
        final PayModifyScreen screen = Robolectric.buildActivity(PayModifyScreen.class).setup().get();
        submit(screen, "111111", "654321");
        // The check happens on the server, so the test waits for its toast.
        waitFor(() -> "原支付密码错误".equals(toast()));
        assertEquals("123456", WalletRoutes.of(backend.store, me.id).secret);

        submit(screen, "123456", "654321");
        waitFor(() -> screen.isFinishing());
        assertEquals("支付密码修改成功", toast());
        assertEquals("654321", WalletRoutes.of(backend.store, me.id).secret);
    }
}
