/*
 * Builds three grab-order pages up front, pairing each with a repair type by index. All three are
 * set to list orders that are waiting to be processed.
 */
package com.velmetia.site.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velmetia.site.activity.fragment.CompeteOrderFragment;
import com.velmetia.site.entity.RepairStatus;
import com.velmetia.site.entity.RepairType;

/**
 * The grab-order tabs: one page per repair type, each listing that type's orders waiting to be
 * taken. TYPES and FRAGMENTS keep the same order.
 */
public class CompeteOrderTabAdapter extends FragmentPagerAdapter {

    private final RepairType[] TYPES = { RepairType.HOME_REPAIR, RepairType.PUBLIC_REPAIR,
            RepairType.COMMUNITY_COMPLAINT };

    /**
     * The three fragments are made once with the adapter, so getItem hands back the same instance
     * for a position each time.
     */
    private final CompeteOrderFragment[] FRAGMENTS = { new CompeteOrderFragment(), new CompeteOrderFragment(),
            new CompeteOrderFragment() };

    public CompeteOrderTabAdapter(FragmentManager fm) {
        super(fm);
        // Index i pairs TYPES[i] with FRAGMENTS[i]; adding a type needs a matching fragment at the
        // same index.
        for (int i = 0; i < FRAGMENTS.length; i++) {
            FRAGMENTS[i].setRepairType(TYPES[i]);
            FRAGMENTS[i].setStatus(RepairStatus.WAIT_FOR_PROCESS);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return FRAGMENTS[position];
    }

    @Override
    public int getCount() {
        // The page count comes from TYPES, so FRAGMENTS must be at least as long or getItem goes
        // out of range.
        return TYPES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TYPES[position].getTitle();
    }
}
