/*
 * Shows visitor check-in records in a tabbed ViewPager, with pages supplied by VisitorsTabAdapter
 * and a CustomPagerSlidingTabStrip bound to the pager. VisitorNumEvent posts arriving over
 * EventBus update the first tab's title with a count. The search box cannot be typed into here;
 * tapping it opens VisitorSearchActivity.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.VisitorsTabAdapter;
import com.velmetia.site.entity.event.VisitorNumEvent;
import com.velmetia.site.view.CustomPagerSlidingTabStrip;
import com.velmetia.site.view.refresh.ClearEditTextC;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 访客盒子
 */
public class VisitorRecordActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditTextC mSearchKeywordsTxt;
    private ViewPager competeOrderPager;
    private VisitorsTabAdapter visitorsTabAdapter;
    private CustomPagerSlidingTabStrip customPagerSlidingTabStrip;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_visitor_record);
        initToolbar();
        getViewPointers();
        // onEvent uses visitorsTabAdapter and customPagerSlidingTabStrip, which initData creates
        // right after this registration.
        EventBus.getDefault().register(this);
        initData();
    }

    public void onEvent(VisitorNumEvent visitorNumEvent) {
        // For VISIT_IN the first tab's title carries the count, so num 12 gives "已登入(12)";
        // VISIT_END leaves the titles unchanged.
        if ("VISIT_IN".equals(visitorNumEvent.numTypes)) {
            visitorsTabAdapter.setPageTitle("已登入(" + visitorNumEvent.num
                    + ")", 0);
        } else if ("VISIT_END".equals(visitorNumEvent.numTypes)) {
        }
        // Runs for every event type, so the strip redraws its titles from the adapter.
        customPagerSlidingTabStrip.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in createActivityView, so the destroyed activity stops
        // receiving VisitorNumEvents.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initData() {
        visitorsTabAdapter = new VisitorsTabAdapter(getSupportFragmentManager());
        // The pager gets its adapter and starts on the first page before the tab strip is bound to
        // it.
        competeOrderPager.setAdapter(visitorsTabAdapter);
        competeOrderPager.setCurrentItem(0);
        customPagerSlidingTabStrip = (CustomPagerSlidingTabStrip) findViewById(R.id.compete_order_tabStrip);
        customPagerSlidingTabStrip.setViewPager(competeOrderPager);
    }

    private void getViewPointers() {
        mSearchKeywordsTxt = (ClearEditTextC) findViewById(R.id.search_service_searchKeywordsTxt);
        // Made unfocusable so a tap acts as a click that opens the search screen instead of
        // bringing up the keyboard.
        mSearchKeywordsTxt.setFocusable(false);
        mSearchKeywordsTxt.setOnClickListener(this);
        competeOrderPager = (ViewPager) findViewById(R.id.compete_order_viewPager);
    }

    private void initToolbar() {
        setToolBarTitle("登记记录");
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/VisitorRecordActivity$1",
                        "onClick", "onClick(Landroid/view/View;)V");
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/VisitorRecordActivity", "onClick",
                "onClick(Landroid/view/View;)V");
        // The search field opens VisitorSearchActivity on top of this screen; search_cancel closes
        // this screen.
        switch (view.getId()) {
            case R.id.search_service_searchKeywordsTxt:
                startActivity(new Intent(VisitorRecordActivity.this, VisitorSearchActivity.class));
                break;
            case R.id.search_cancel:
                finish();
                break;
        }
    }
}
