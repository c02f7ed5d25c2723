/*
 * Drives the pay-password reset screen end to end against the backend. A logged-in user's wallet
 * is given a known secret, and the screen's send button puts an SMS code into that wallet record.
 * A submit with any other code must leave the secret as it was, while a submit with the sent code
 * replaces it and closes the screen. The wallet object is read both by the test and by the
 * backend, so the test polls it with waitFor instead of reading it once.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.toast;
import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.PayTestSupport.text;
import static org.junit.Assert.assertEquals;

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

/** Resetting the pay password with the code the stand-in sends to the user's phone. */
@RunWith(RobolectricTestRunner.class)
public class PayResetScreenTest {

    @Test
    public void resetsThePasswordWithTheSmsCode() throws Exception {
        Backend backend = Sessions.backend();
        // The phone 13800000001 is what the screen shows as 138****0001 below: the first three and
        // the last four digits are kept.
        Store.User me = PayTestSupport.login(backend, "13800000001", "1", "0.00");
        final WalletRoutes.Wallet wallet = WalletRoutes.of(backend.store, me.id);
        wallet.secret = "123456";
        final PayResetScreen screen = Robolectric.buildActivity(PayResetScreen.class).setup().get();
        assertEquals("138****0001", text(screen.getWindow().getDecorView(), R.id.payreset_tel));
        screen.onClickSendVerify(null);
        // The code arrives in the background, so the test polls until the wallet holds it. settle
        // then drains the AsyncTask queue and the main looper, so the send's answer is handled
        // before anything is typed.
        waitFor(() -> wallet.smsCode != null);
        PayTestSupport.settle();

        ((EditText) screen.findViewById(R.id.payreset_new_password)).setText("654321");
        ((EditText) screen.findViewById(R.id.payreset_confirm)).setText("654321");
        ((EditText) screen.findViewById(R.id.payreset_verify)).setText(wallet.smsCode.equals("000000") ? "000001" : "000000");
        screen.onClickSubmit(null);
        waitFor(() -> "验证码错误".equals(toast()));
        // The rejected submit must not have changed the stored secret.
        assertEquals("123456", wallet.secret);

        ((EditText) screen.findViewById(R.id.payreset_verify)).setText(wallet.smsCode);
        screen.onClickSubmit(null);
        waitFor(() -> screen.isFinishing());
        assertEquals("支付密码重置成功", toast());
        assertEquals("654321", wallet.secret);
    }
}
