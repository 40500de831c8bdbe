/*
 * Shows service lists as tabbed pages: a ViewPager backed by ServiceListFragmentAdapter on the
 * support fragment manager, with a PagerSlidingTabStrip bound to it.
 */
package com.velmetia.site.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.ServiceListFragmentAdapter;

@Deprecated
public class ServiceListActivity extends BaseActivity {

    private ViewPager mServiceListViewPager;

    private ServiceListFragmentAdapter mServiceListAdapter;


    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_service_list);
        // findViews must run first, because init sets the adapter on the pager that findViews
        // looks up.
        findViews();
        init();
    }

    private void findViews() {
        mServiceListViewPager = (ViewPager) findViewById(R.id.service_list_viewPager);
    }

    private void init() {
        initToolbar();
        mServiceListAdapter = new ServiceListFragmentAdapter(getSupportFragmentManager());
        mServiceListViewPager.setAdapter(mServiceListAdapter);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.service_list_tabs);
        // The tab strip reads the pager's adapter when it is bound, so setAdapter has to come
        // first.
        tabs.setViewPager(mServiceListViewPager);
    }

    private void initToolbar() {
        setToolBarTitle("服务列表");
        setToolBarCloseOnNevigationClick(true);
    }
}
