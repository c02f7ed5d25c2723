/*
 * Opens ActivityImagePager with three picture paths and start index 1. It checks that the pager
 * starts on that page and that each page fragment's image view loads its path as a file URI with
 * an underscore suffix. It also checks that the title counter follows the page. The counter counts
 * from one, so index 1 shows (2/3) and index 2 shows (3/3).
 */
package com.melraro.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraro.base.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Pictures given by address open at the one tapped, and count as they are swiped. */
@RunWith(RobolectricTestRunner.class)
public class ActivityImagePagerTest {

    @Test
    public void picturesOpenAtTheTappedOneAndCountAsTheyAreSwiped() {
        Intent open = new Intent().putExtra("image_urls", new ArrayList<String>(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg")))
                .putExtra("image_index", 1);
        // setup() runs through onResume, so the page fragments and the counter exist before the
        // asserts.
        ActivityImagePager pager = Robolectric.buildActivity(ActivityImagePager.class, open).setup().get();
        ViewPager pages = (ViewPager) pager.findViewById(R.id.image_pager_vp);
        TextView count = (TextView) pager.findViewById(R.id.navigate_bar_title_2);

        assertEquals(1, pages.getCurrentItem());
        // A local picture is read as a file (a picture of the server gets its size suffix).
        for (Fragment page : pager.getSupportFragmentManager().getFragments()) {
            ImageView shown = (ImageView) page.getView().findViewById(R.id.fragment_image_detail_iv);
            assertTrue(ImageLoader.getInstance().getLoadingUriForView(shown).startsWith("file://" + page.getArguments().getString("url") + "_"));
        }
        assertEquals("(2/3)", count.getText().toString());
        // The assert follows with no wait, so the counter must update in the same call as the page
        // change.
        pages.setCurrentItem(2);
        assertEquals("(3/3)", count.getText().toString());
        assertEquals("查看图片", ((TextView) pager.findViewById(R.id.navigate_bar_title)).getText().toString());
        // The right action-bar text is hidden on this screen.
        assertEquals(View.GONE, pager.findViewById(R.id.action_bar_right_tv).getVisibility());
    }
}
