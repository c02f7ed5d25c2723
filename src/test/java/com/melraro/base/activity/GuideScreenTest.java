/*
 * Runs the first-run guide activity under Robolectric and follows it from start to finish. It
 * first checks that the pager has four pages and that the login button is hidden. It then moves
 * the pager to the last page and lets the main looper run, so the two other pagers and the dot row
 * follow it. Finally it clicks login and checks three things: the first-run flag is stored,
 * LoginScreen is started and the guide finishes.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.melraro.base.R;
import com.melraro.base.ui.view.ViewPager;
import com.melraro.base.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The first-run guide: four pages, then "login". */
@RunWith(RobolectricTestRunner.class)
public class GuideScreenTest {

    @Test
    public void theLastOfFourPagesOffersTheLoginWhichEndsTheGuide() {
        GuideScreen guide = Robolectric.buildActivity(GuideScreen.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager_2);
        View login = guide.findViewById(R.id.guide_login);
        assertEquals(4, pager.getAdapter().getCount());
        // The login button starts hidden and only shows on the last page.
        assertEquals(View.GONE, login.getVisibility());

        // Index 3 is the fourth and last page, because the adapter count asserted above is 4.
        pager.setCurrentItem(3);
        // The pager settles over the next frames; the layers under it go along.
        shadowOf(guide.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Runs one more scroll step by hand after idling, so the pager's scroll reaches its end
        // before the visibility and page checks.
        pager.computeScroll();
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.main_scrolllayout)).getCurrentItem());
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.pager)).getCurrentItem());
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.ll);
        // The dot for the current page is the disabled one: with page 3 showing, dot 3 is not
        // enabled and dot 0 is.
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(3).isEnabled());

        login.performClick();
        // The flag is kept as the string "false" under this key; LoginScreenTest sets the same key
        // before launching SplashScreen.
        assertEquals("false", SharedPreferencesUtil.getSharedPreferences(guide, "isFirstIn20150924", null));
        assertEquals(LoginScreen.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
