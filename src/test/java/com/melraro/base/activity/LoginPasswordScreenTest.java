/*
 * Logs in a doctor, opens the login password screen and fills its three fields through submit.
 * Each check runs against the user record that Sessions.loginDoctor returned. A correct old
 * password with matching new entries changes the password, shows a toast and finishes the screen.
 * Mismatched new entries, or a wrong old password, leave the screen open and the password
 * unchanged.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.EditText;

import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Changing the login password from the security centre. */
@RunWith(RobolectricTestRunner.class)
public class LoginPasswordScreenTest {

    private Context app;
    private Store.User me;
    private LoginPasswordScreen screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // This is the server-side user record itself, so asserts on me.password see what the
        // change request did to it.
        me = Sessions.loginDoctor();
        screen = Robolectric.buildActivity(LoginPasswordScreen.class).setup().get();
    }

    private void submit(String old, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.loginpassword_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.loginpassword_new_password)).setText(password);
        ((EditText) screen.findViewById(R.id.loginpassword_confirm)).setText(confirm);
        // Calls the click handler directly with a null view instead of clicking the button.
        screen.onClickSubmit(null);
    }

    @Test
    public void theNewPasswordReplacesTheOldOnTheServer() throws Exception {
        submit("secret", "newsecret", "newsecret");
        // The change goes through a request that completes later, so the test polls until the
        // screen finishes instead of asserting at once.
        waitFor(screen::isFinishing);
        assertEquals("newsecret", me.password);
        assertEquals(app.getString(R.string.msg_update_login_password), Sessions.toast());
    }

    @Test
    public void aWrongOldPasswordOrTwoDifferentNewOnesChangeNothing() throws Exception {
        submit("secret", "newsecret", "other");
        // The pause gives any request that might have started time to complete, so the check that
        // the screen is still open means something.
        Thread.sleep(300);
        assertFalse(screen.isFinishing());

        submit("wrong", "newsecret", "newsecret");
        // The wrong old password is rejected by the server, so the test waits for the server's
        // toast message.
        waitFor(() -> "原密码错误".equals(Sessions.toast()));
        assertFalse(screen.isFinishing());
        assertEquals("secret", me.password);
    }
}
