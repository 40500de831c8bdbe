/*
 * Supplies a two-tab pager of package lists, each tab a PackageListFragment created together with
 * the adapter. init gives each fragment its title and list type in an argument Bundle before the
 * pager can request it. getItem returns the same instance for a position every time.
 */
package com.velmetia.site.activity.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velmetia.site.activity.fragment.PackageListFragment;

/**
 * @Description: 包裹列表选项卡Adapter【已签收 & 在库包裹】
 */
public class PackageListManagerAdapter extends FragmentPagerAdapter {

	PackageListFragment mSignedPackageListFragment = new PackageListFragment();
	PackageListFragment mStorePackageListFragment = new PackageListFragment();

	/**
	 * TITLES and FRAGMENTS are parallel by index, and getCount uses the length of TITLES, so both
	 * arrays must stay the same size.
	 */
	private final String[] TITLES = { "已签收", "在库包裹" };

	private final Fragment[] FRAGMENTS = { mSignedPackageListFragment, mStorePackageListFragment };

	public PackageListManagerAdapter(FragmentManager fm) {
		super(fm);
		init();
	}

	private void init() {
		Bundle bundle = new Bundle();
		bundle.putString("PACKAGE_TITLE", "已签收");
		// The signed tab gets list type 1 and the stored tab gets list type 2.
		bundle.putInt("PACKAGE_LIST_TYPE", 1);
		mSignedPackageListFragment.setArguments(bundle);

		// A fresh Bundle, so the second fragment's arguments are separate from the first's.
		bundle = new Bundle();
		bundle.putString("PACKAGE_TITLE", "在库包裹");
		bundle.putInt("PACKAGE_LIST_TYPE", 2);
		mStorePackageListFragment.setArguments(bundle);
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
