package com.velmetia.site.view;

import android.content.Context;
import android.util.AttributeSet;

import com.astuetz.PagerSlidingTabStrip;

/**
 * The app's tab strip over a ViewPager: one tab per page title, the current one underlined
 * (com.astuetz.PagerSlidingTabStrip, styled through its psts* attributes in the layouts).
 */
public class CustomPagerSlidingTabStrip extends PagerSlidingTabStrip {

    public CustomPagerSlidingTabStrip(Context context) {
        super(context);
    }

    public CustomPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
