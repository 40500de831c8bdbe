/*
 * Backs a two-tab visitor pager: both VisitorsFragment instances are created with the adapter,
 * given type 1 or 2 in the constructor, and returned by position.
 */
package com.velmetia.site.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velmetia.site.activity.fragment.VisitorsFragment;

/**
 * 访客登记列表
 * 
 */
public class VisitorsTabAdapter extends FragmentPagerAdapter {

	private  String[] TITLES = { "已登入", "已登出" };
	private final VisitorsFragment[] FRAGMENTS = {new VisitorsFragment(), new VisitorsFragment()};

	public VisitorsTabAdapter(FragmentManager fm) {
		super(fm);
		FRAGMENTS[0].setRepairType(1);
		FRAGMENTS[1].setRepairType(2);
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

	/**
	 * Overwrites the title at p and calls notifyDataSetChanged to signal the pager that its data
	 * changed; p must be 0 or 1, since TITLES holds two entries.
	 */
	public void setPageTitle(String titles,int p) {
		this.TITLES[p] = titles;
		notifyDataSetChanged();
	}
}
