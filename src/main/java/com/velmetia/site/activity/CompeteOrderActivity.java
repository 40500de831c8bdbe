/*
 * Shows the order-grabbing screen: a ViewPager filled by CompeteOrderTabAdapter and linked to a
 * tab strip. It opens on the tab index the caller passed under CURRENT_FRAGMENT_ITEM.
 */
package com.velmetia.site.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.CompeteOrderTabAdapter;
import com.velmetia.site.view.CustomPagerSlidingTabStrip;

public class CompeteOrderActivity extends BaseActivity {
    /**
     * Intent extra key holding the index of the tab to open first.
     */
    public static final String CURRENT_FRAGMENT_ITEM = "CURRENT_FRAGMENT_ITEM";
    public static final String H5_TIPS = "H5_TIPS";
    public String h5Tips;

    @Bind(R.id.compete_order_viewPager)
    ViewPager competeOrderPager;
    private int currentItem;

    private CompeteOrderTabAdapter competeOrderTabAdapter;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_compete_order);

        init();
    }

    public void init() {
        // Fills competeOrderPager from the layout, so it must follow setContentView and precede
        // any use of the pager.
        ButterKnife.bind(this);
        setToolBarTitle("抢单");
        setToolBarCloseOnNevigationClick(true);
        competeOrderTabAdapter = new CompeteOrderTabAdapter(getSupportFragmentManager());
        competeOrderPager.setAdapter(competeOrderTabAdapter);
        // Falls back to tab 0 when the caller supplied no index. The value is logged under the
        // TPush tag.
        currentItem=getIntent().getIntExtra(CURRENT_FRAGMENT_ITEM,0);
        Log.d("TPush", "currentItem="+currentItem);
        // The starting page is set before the tab strip is linked.
        competeOrderPager.setCurrentItem(currentItem);
        //将标签栏与 ViewPager 关联
        CustomPagerSlidingTabStrip tabStrip = (CustomPagerSlidingTabStrip) findViewById(R.id.compete_order_tabStrip);
        tabStrip.setViewPager(competeOrderPager);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the bound pager. It is null until init has run ButterKnife.bind.
     */
    public ViewPager getCompeteOrderPager() {
        return competeOrderPager;
    }
}
