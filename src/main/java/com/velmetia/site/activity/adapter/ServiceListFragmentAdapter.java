/*
 * Supplies a two-tab pager of service order lists: two ServiceOrderListFragment instances are
 * created with the adapter, set up in the constructor with their tab title and the status code
 * NEED or FINISH, and returned by position.
 */
package com.velmetia.site.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velmetia.site.activity.fragment.ServiceOrderListFragment;

/**
 * 服务订单列表标签页
 * 
 */
public class ServiceListFragmentAdapter extends FragmentPagerAdapter {

	ServiceOrderListFragment mPendingOrderListFragment=new ServiceOrderListFragment();
	ServiceOrderListFragment mServedOrderListFragment=new ServiceOrderListFragment();

	private final String[] TITLES = { "急需处理", "已服务" };
	/**
	 * FRAGMENTS and TITLES share indexes, and getCount uses TITLES.length, so both arrays must
	 * keep the same length and order.
	 */
	private final Fragment[] FRAGMENTS = {mPendingOrderListFragment,mServedOrderListFragment};

	public ServiceListFragmentAdapter(FragmentManager fm) {
		super(fm);
		init();
	}

	private void init() {
		mPendingOrderListFragment.init(TITLES[0],"NEED");
		mServedOrderListFragment.init(TITLES[1],"FINISH");
	}

	@Override
	public Fragment getItem(int position) {
		return FRAGMENTS[position];
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

}
