/*
 * Stand-in for the ViewPagerIndicator library, whose served build is made for the old support
 * ViewPager, not androidx's: a view that follows a pager's pages.
 */
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Follows the given pager from now on.
     */
    void setViewPager(ViewPager view);
}
