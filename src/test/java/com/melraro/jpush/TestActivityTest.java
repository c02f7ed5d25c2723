/*
 * Builds TestActivity through its full lifecycle with a title and a message extra, checks each
 * text lands in its own TextView, then clicks the bottom_menu_order view and expects the page to
 * be finishing.
 */
package com.melraro.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.melraro.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The page that shows a long text under its title. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void itShowsTheTitleAndTextAndItsTitleIconCloses() {
        TestActivity page = Robolectric.buildActivity(TestActivity.class, new Intent()
                .putExtra(TestActivity.EXTRA_TITLE, "阅片记录").putExtra(TestActivity.EXTRA_MESSAGE, "左眼视网膜正常")).setup().get();
        assertEquals("阅片记录", ((TextView) page.findViewById(R.id.bottom_menu_title)).getText().toString());
        assertEquals("左眼视网膜正常", ((TextView) page.findViewById(R.id.test_tv)).getText().toString());
        // performClick runs the listener synchronously, so isFinishing is already true on the next
        // line.
        page.findViewById(R.id.bottom_menu_order).performClick();
        assertTrue(page.isFinishing());
    }
}
