package com.melraro.base.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melraro.base.R;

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
        ActivityImagePager pager = Robolectric.buildActivity(ActivityImagePager.class, open).setup().get();
        ViewPager pages = (ViewPager) pager.findViewById(R.id.image_pager_vp);
        TextView count = (TextView) pager.findViewById(R.id.navigate_bar_title_2);

        assertEquals(1, pages.getCurrentItem());
        assertEquals("(2/3)", count.getText().toString());
        pages.setCurrentItem(2);
        assertEquals("(3/3)", count.getText().toString());
        assertEquals("查看图片", ((TextView) pager.findViewById(R.id.navigate_bar_title)).getText().toString());
        assertEquals(View.GONE, pager.findViewById(R.id.action_bar_right_tv).getVisibility());
    }
}
