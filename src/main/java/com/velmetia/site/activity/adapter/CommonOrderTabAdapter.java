/*
 * Serves three tabs of CommonOrderFragment, each created once with the adapter and given its order
 * type in the constructor. Titles and fragments share positions, and getCount reads the title
 * array, so both arrays must stay the same length.
 */
package com.velmetia.site.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velmetia.site.activity.fragment.CommonOrderFragment;

public class CommonOrderTabAdapter extends FragmentPagerAdapter {

    private final String[] TITLES = { "全部", "今日上门", "明日上门" };

    private final CommonOrderFragment[] FRAGMENTS = { new CommonOrderFragment(), new CommonOrderFragment(), new CommonOrderFragment() };

    public CommonOrderTabAdapter(FragmentManager fm) {
        super(fm);
        // Position 0 gets an empty order type; positions 1 and 2 get "0" and "1".
        FRAGMENTS[0].setOrderType("");
        FRAGMENTS[1].setOrderType("0");
        FRAGMENTS[2].setOrderType("1");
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
