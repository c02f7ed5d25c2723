/*
 * Covers the forgotten-password flow. ForgetPwdScreen sends a reset code for the phone it was
 * given and hands over to ResetPasswordScreen, where the code and a new password typed twice
 * replace the user's password on the backend. Each test gets a new shared Store holding one user
 * with the password old-pass, a fresh app and emptied codes, so any code read back was caused by
 * that test. A password mismatch is refused at once with a toast; a wrong code is refused by the
 * backend with a toast, and the screen stays open.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.toast;
import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.melraro.backend.AccountRoutes;
import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Forgot password: a code is sent to the phone, then the new password replaces the old one. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordScreenTest {
    private static final String PHONE = "13900000001";
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        Backend.shared().store = new Store();
        Sessions.freshApp();
        AccountRoutes.codes.clear();
        // This is the user whose password the tests change; set returns the user, so the field
        // holds the added record.
        user = Backend.shared().store.addUser(PHONE, "old-pass", "1").set("realname", "王医生").set("nickname", "wang");
    }

    private ResetPasswordScreen fill(ResetPasswordScreen screen, String code, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.resetpassword_verify)).setText(code);
        ((EditText) screen.findViewById(R.id.resetpassword_password)).setText(password);
        ((EditText) screen.findViewById(R.id.resetpassword_confirm_password)).setText(confirm);
        return screen;
    }

    @Test
    public void theCodeSentToThePhoneSetsTheNewPassword() throws Exception {
        final ForgetPwdScreen forget = Robolectric.buildActivity(ForgetPwdScreen.class,
                new Intent().putExtra("tel", PHONE)).setup().get();
        forget.onSubmitClick(null);
        // Submitting sends the code in the background; the forget screen finishes after that, and
        // the activity it started next is the reset screen.
        waitFor(() -> forget.isFinishing());
        Intent next = shadowOf(forget).getNextStartedActivity();
        assertEquals(ResetPasswordScreen.class.getName(), next.getComponent().getClassName());

        final ResetPasswordScreen reset = Robolectric.buildActivity(ResetPasswordScreen.class, next).setup().get();
        // The code is read from the backend's record under reset: plus the phone.
        fill(reset, AccountRoutes.codes.get("reset:" + PHONE), "new-pass", "new-pass").onSubmitClick(null);
        waitFor(() -> reset.isFinishing());
        assertEquals("密码修改成功,请重新登录。", toast());

        // The login checks need the device registered in this new store first. After that, the old
        // password must fail and the new one must reach the main screen.
        LoginScreenTest.registeredDevice(Backend.shared().store);
        assertEquals("手机号或密码错误", LoginScreenTest.next(LoginScreenTest.login(PHONE, "old-pass")));
        assertEquals("ActivityMain", LoginScreenTest.next(LoginScreenTest.login(PHONE, "new-pass")));
    }

    @Test
    public void afterAResentCodeTheResetStillEndsTheScreen() throws Exception {
        final ResetPasswordScreen reset = Robolectric.buildActivity(ResetPasswordScreen.class,
                new Intent().putExtra("tel", PHONE)).setup().get();
        // Asks for another code from the reset screen itself; the latest dialog closing is taken
        // as a sign that the answer has arrived.
        reset.onClickSendVerify(null);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // The code read now is whatever the key holds after the resend, and it must still finish
        // the screen and change the stored password.
        fill(reset, AccountRoutes.codes.get("reset:" + PHONE), "new-pass", "new-pass").onSubmitClick(null);
        waitFor(() -> reset.isFinishing());
        assertEquals("new-pass", user.password);
    }

    @Test
    public void aWrongCodeOrAMismatchLeavesThePassword() throws Exception {
        final ResetPasswordScreen reset = Robolectric.buildActivity(ResetPasswordScreen.class,
                new Intent().putExtra("tel", PHONE)).setup().get();
        fill(reset, "123", "new-pass", "other").onSubmitClick(null);
        // A mismatch is caught before any request is made, so the toast is already there without
        // waiting.
        assertEquals("两次输入的密码不一致", toast());

        fill(reset, "123", "new-pass", "new-pass").onSubmitClick(null);
        // The code 123 reaches the backend and is rejected there, so the toast is awaited.
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(reset.isFinishing());
        // Neither refusal may have changed the stored password.
        assertEquals("old-pass", user.password);
    }
}
