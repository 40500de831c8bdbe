package com.velmetia.site.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velmetia.site.activity.fragment.DischargedFragment;

/**
 * The goods-release tabs: slips approved and waiting to be released (CHECK_DONE) first, then the
 * released ones (HAS_USED). The first page is the one GoodsPassActivity hands detail results to.
 */
public class GoodsPassTabAdapter extends FragmentPagerAdapter {

    private final String[] TITLES = { "待放行", "已放行" };
    private final String[] STATUSES = { "CHECK_DONE", "HAS_USED" };

    private final DischargedFragment[] FRAGMENTS = { new DischargedFragment(), new DischargedFragment() };

    public GoodsPassTabAdapter(FragmentManager fm) {
        super(fm);
        for (int i = 0; i < FRAGMENTS.length; i++) {
            FRAGMENTS[i].setStatusStr(STATUSES[i]);
        }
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
