/*
 * Feeds a ViewPager three order-list fragments, for all, waiting and processing statuses. The
 * fragments are created once and reused. setRepairType swaps the title array, reassigns each
 * fragment's status and then calls notifyDataSetChanged so the pager re-reads the count and
 * titles. The page count comes from the current title array, so no title array may be longer than
 * FRAGMENTS.
 */
package com.velmetia.site.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velmetia.site.activity.fragment.DispatchOrdersFragment;
import com.velmetia.site.entity.RepairStatus;
import com.velmetia.site.entity.RepairType;

public class DispatchOrdersTabAdapter extends FragmentPagerAdapter {
    /**
     * Position n of a title array labels FRAGMENTS[n].
     */
    private final String[] TITLES_ALL = {"全部","待受理", "处理中"};
    private final String[] TITLES_HOME = {"全部","待受理", "处理中"};
    private final String[] TITLES_PUBLIC = {"全部","待受理", "处理中"};
    private final String[] TITLES_COMPLAINT = {"全部","待受理", "处理中"};
    /**
     * Current titles; starts as the all set and changes only in setRepairType.
     */
    private String[] TITLES = TITLES_ALL;
    /**
     * FragmentPagerAdapter can reattach an already added fragment without calling getItem again,
     * so status changes are pushed into these same instances rather than into new fragments.
     */
    private final DispatchOrdersFragment[] FRAGMENTS = {new DispatchOrdersFragment(),new DispatchOrdersFragment(),new DispatchOrdersFragment()};

    public DispatchOrdersTabAdapter(FragmentManager fm) {
        super(fm);
        //综合
        FRAGMENTS[0].setRepairStatus(RepairStatus.ALL);
        FRAGMENTS[1].setRepairStatus(RepairStatus.WAIT_FOR_PROCESS);
        FRAGMENTS[2].setRepairStatus(RepairStatus.PROCESSING);
    }

    @Override
    public Fragment getItem(int position) {
        // There is no bounds check, so position must be 0, 1 or 2.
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
     * Each listed category assigns the same three statuses. A null argument throws
     * NullPointerException at the switch, and an unlisted value changes nothing but still triggers
     * a refresh.
     */
    public void setRepairType(RepairType pCategory) {

        switch (pCategory) {
            case ALL://综合
                TITLES = TITLES_ALL;
                FRAGMENTS[0].setRepairStatus(RepairStatus.ALL);
                FRAGMENTS[1].setRepairStatus(RepairStatus.WAIT_FOR_PROCESS);
                FRAGMENTS[2].setRepairStatus(RepairStatus.PROCESSING);
                break;
            case HOME_REPAIR://入户维修
                TITLES = TITLES_HOME;
                FRAGMENTS[0].setRepairStatus(RepairStatus.ALL);
                FRAGMENTS[1].setRepairStatus(RepairStatus.WAIT_FOR_PROCESS);
                FRAGMENTS[2].setRepairStatus(RepairStatus.PROCESSING);
                break;
            case PUBLIC_REPAIR://公共维修
                TITLES = TITLES_PUBLIC;
                FRAGMENTS[0].setRepairStatus(RepairStatus.ALL);
                FRAGMENTS[1].setRepairStatus(RepairStatus.WAIT_FOR_PROCESS);
                FRAGMENTS[2].setRepairStatus(RepairStatus.PROCESSING);
                break;
            case COMMUNITY_COMPLAINT://社区投诉
                TITLES = TITLES_COMPLAINT;
                FRAGMENTS[0].setRepairStatus(RepairStatus.ALL);
                FRAGMENTS[1].setRepairStatus(RepairStatus.WAIT_FOR_PROCESS);
                FRAGMENTS[2].setRepairStatus(RepairStatus.PROCESSING);
                break;
            default:
                break;

        }
        this.notifyDataSetChanged();
    }
}
