package com.melraro.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A pager that carries up to two other pagers along as it scrolls, so that stacked layers of
 * pages move together (the guide).
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    private ViewPager followViewPager;
    private ViewPager followViewPager2;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFollowViewPager(ViewPager followViewPager) {
        this.followViewPager = followViewPager;
    }

    public void setFollowViewPager2(ViewPager followViewPager2) {
        this.followViewPager2 = followViewPager2;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        follow(followViewPager, position, offset);
        follow(followViewPager2, position, offset);
    }

    /**
     * Scrolls the follower to the same place; once a page settles the follower takes it as its
     * current page too.
     */
    private static void follow(ViewPager pager, int position, float offset) {
        if (pager == null) {
            return;
        }
        if (offset == 0) {
            pager.setCurrentItem(position, false);
        } else {
            pager.scrollTo((int) ((position + offset) * pager.getWidth()), 0);
        }
    }
}
