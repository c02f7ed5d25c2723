/*
 * Plants a login token, a stored user id and the static loginUserId for a user the fresh store
 * never issued, then runs one NetGetPost GET for the current user's info. The server rejects the
 * unknown session. The test checks that this starts LoginScreen, finishes the calling activity and
 * clears all three pieces of login state.
 */
package com.melraro.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A request whose session the server no longer knows logs the user out. */
@RunWith(RobolectricTestRunner.class)
public class NetGetPostTest {

    @Test
    public void anExpiredSessionLogsOutToTheLoginScreen() throws Exception {
        Backend backend = Backend.shared();
        // A new store, so neither uid 9 nor its token is known to the server.
        backend.store = new Store();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The token string the client sends with each request.
        ApplicationConstants.getInstant(screen).setToken("uid=9&token=forgotten&ver=1.0");
        SharedPreferencesUtil.setSharedPreferences(screen, "userinfo_userId", "9");
        MyApplication.loginUserId = "9";

        // No result callback is given, so the logout can only be seen through its side effects.
        new NetGetPost(screen, false, (NetGetPostResult) null)
                .execute(ServiceConstants.BASEURL + ServiceConstants.GET_CURRENT_USER_INFO, null, "", "GET");
        // The request completes asynchronously. peek leaves the intent in place, so the next line
        // can still take it.
        Sessions.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.melraro.base.activity.LoginScreen", next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertNull(ApplicationConstants.getInstant(screen).getToken());
        assertNull(MyApplication.loginUserId);
        assertNull(SharedPreferencesUtil.getSharedPreferences(screen, "userinfo_userId", null));
    }
}
