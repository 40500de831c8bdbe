/*
 * Shows package lists as ViewPager pages supplied by PackageListManagerAdapter, with a
 * PagerSlidingTabStrip whose tabs follow the pager. The toolbar's navigation button closes the
 * activity and its right-hand button opens PackageListSearchActivity. findViews runs before init
 * because init needs the pager.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.PackageListManagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PackageListActivity extends BaseActivity {

	private ViewPager mPackageListViewPager;

	private PackageListManagerAdapter mPackageListAdapter;

	@Override
	public void createActivityView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_package_list);
		findViews();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void findViews() {
		mPackageListViewPager = (ViewPager) findViewById(R.id.package_list_viewPager);
	}

	private void init() {
		initToolbar();
		// The adapter is given this activity's support FragmentManager.
		mPackageListAdapter = new PackageListManagerAdapter(getSupportFragmentManager());
		mPackageListViewPager.setAdapter(mPackageListAdapter);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.package_list_tabs);
		// The strip is attached after the adapter is set, because PagerSlidingTabStrip needs a
		// pager that already has an adapter.
		tabs.setViewPager(mPackageListViewPager);
	}

	private void initToolbar() {
		getToolBar().setTitle("包裹列表");
		getToolBar().setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports the clicked view to MobileDispatcher.monitorListener before closing, as
				// the other listeners here do before acting.
				List<Object> args = new ArrayList<Object>();
				args.add(v);
				MobileDispatcher.monitorListener(args, "com/velmetia/site/activity/PackageListActivity$1", "onClick",
						"onClick(Landroid/view/View;)V");
				PackageListActivity.this.finish();
			}
		});
		// The right-hand toolbar item shows a search icon, and its listener below opens the search
		// screen.
		setRightTv(R.drawable.page_list_search);
		setRightTvClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<Object> args = new ArrayList<Object>();
				args.add(v);
				MobileDispatcher.monitorListener(args, "com/velmetia/site/activity/PackageListActivity$2", "onClick",
						"onClick(Landroid/view/View;)V");
				PackageListActivity.this.startActivity(new Intent(PackageListActivity.this, PackageListSearchActivity.class));
			}
		});

	}
}
