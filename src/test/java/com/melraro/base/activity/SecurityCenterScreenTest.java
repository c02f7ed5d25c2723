/*
 * Checks that the security centre learns, in the background, whether the logged-in doctor's wallet
 * has a pay password. With one, the higher level shows, the low level is hidden, and the pay row
 * offers "modify" and leads to PayModifyScreen. Without one, the low level stays visible and the
 * pay row leads to PayPasswordScreen. The first test also checks the masked phone and the row
 * leading to LoginPasswordScreen.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowLooper;

/** The security centre: the masked phone, and whether a pay password is set, from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SecurityCenterScreenTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Takes the next started activity, so that each click is checked against the screen it opened.
     */
    private String next(SecurityCenterScreen screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aSetPayPasswordRaisesTheLevelAndIsModified() throws Exception {
        Store.User me = Sessions.loginDoctor();
        // The secret is given to the wallet before the screen opens, so that the level check finds
        // it.
        WalletRoutes.of(Backend.shared().store, me.id).secret = "123456";
        SecurityCenterScreen screen = Robolectric.buildActivity(SecurityCenterScreen.class).setup().get();
        // The level changes only after the backend answers, so the test polls until the higher
        // marker shows.
        waitFor(() -> screen.findViewById(R.id.security_level_higher).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.security_level_low).getVisibility());
        assertEquals(app.getString(R.string.label_modify), ((TextView) screen.findViewById(R.id.security_pay)).getText().toString());
        // The doctor's phone is shown with its middle four digits masked.
        assertEquals("139****5678", ((TextView) screen.findViewById(R.id.security_tel)).getText().toString());

        screen.onClickPaypassword(null);
        assertEquals(PayModifyScreen.class.getName(), next(screen));
        screen.onClickLoginpassword(null);
        assertEquals(LoginPasswordScreen.class.getName(), next(screen));
    }

    @Test
    public void withoutAPayPasswordTheLevelStaysLowAndOneIsSet() throws Exception {
        Sessions.loginDoctor();
        SecurityCenterScreen screen = Robolectric.buildActivity(SecurityCenterScreen.class).setup().get();
        // There is no change to wait for here, so the test gives the background request about one
        // second, running the main looper after each 100 ms, before it checks that the low level
        // is still shown.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.security_level_low).getVisibility());
        screen.onClickPaypassword(null);
        assertEquals(PayPasswordScreen.class.getName(), next(screen));
    }
}
