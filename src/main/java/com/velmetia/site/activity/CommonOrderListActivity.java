/*
 * Shows the common orders screen: a ViewPager filled by CommonOrderTabAdapter, linked to a tab
 * strip and opening on the first tab.
 */
package com.velmetia.site.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.CommonOrderTabAdapter;
import com.velmetia.site.view.CustomPagerSlidingTabStrip;

public class CommonOrderListActivity extends BaseActivity {
    @Bind(R.id.common_order_viewPager)
    ViewPager commonOrderPager;

    private CommonOrderTabAdapter commonOrderTabAdapter;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common_order);
        init();
    }

    private void init() {
        // Must run after setContentView and before the pager is touched, because it fills
        // commonOrderPager from the inflated layout.
        ButterKnife.bind(this);
        initToolbar();
        // Uses the support fragment manager, so the tab pages are fragments managed by this
        // activity.
        commonOrderTabAdapter = new CommonOrderTabAdapter(getSupportFragmentManager());
        commonOrderPager.setAdapter(commonOrderTabAdapter);
        commonOrderPager.setCurrentItem(0);
        //将标签栏与 ViewPager 关联
        CustomPagerSlidingTabStrip customPagerSlidingTabStrip = (CustomPagerSlidingTabStrip) findViewById(R.id.common_order_tabStrip);
        // The strip is linked only after the pager has its adapter and starting page.
        customPagerSlidingTabStrip.setViewPager(commonOrderPager);
    }

    private void initToolbar() {
        setToolBarTitle("");
        // The title reads "Common orders", and the navigation icon closes the screen.
        setTitleTv("通用订单");
        setToolBarCloseOnNevigationClick(true);
    }
}
