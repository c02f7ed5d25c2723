/*
 * Starts ForgetPwdScreen with a tel extra and checks the shared navigate bar: its title view must
 * read 忘记密码, and clicking its back button must finish the activity.
 */
package com.melraro.base.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.ForgetPwdScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A screen of the navigate bar shows its manifest title there and goes back from it. */
@RunWith(RobolectricTestRunner.class)
public class BaseNavigateActivityTest {

    @Test
    public void theBarShowsTheTitleAndItsBackButtonClosesTheScreen() {
        ForgetPwdScreen screen = Robolectric.buildActivity(ForgetPwdScreen.class,
                new Intent().putExtra("tel", "13800000000")).setup().get();

        assertEquals("忘记密码", ((TextView) screen.findViewById(R.id.navigate_bar_title)).getText().toString());
        screen.findViewById(R.id.navigate_button_back).performClick();
        // isFinishing turns true as soon as finish() is called, so no looper idling is needed
        // before this check.
        assertTrue(screen.isFinishing());
    }
}
