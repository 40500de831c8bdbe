/*
 * Supplies the tabs of a my-orders pager. It holds a fixed set of MyOrdersFragment instances, and
 * setRepairType switches their repair status filters together with the tab titles. The page count
 * comes from the current title array, which has three entries for all orders and four for a single
 * repair type. The pager therefore only asks for the first TITLES.length fragments.
 */
package com.velmetia.site.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velmetia.site.activity.fragment.MyOrdersFragment;
import com.velmetia.site.entity.RepairStatus;
import com.velmetia.site.entity.RepairType;

public class MyOrdersTabAdapter extends FragmentPagerAdapter {

  private final String[] TITLES_ALL = { "全部", "待办", "已办" };
  private final String[] TITLES_HOME = { "全部", "处理中", "维修完成", "订单完成" };
  private final String[] TITLES_PUBLIC = { "全部", "处理中", "待验收", "订单完成" };
  private final String[] TITLES_COMPLAINT = { "全部", "处理中", "待验收", "订单完成" };
  /**
   * The initial three all-orders titles match the statuses the constructor assigns to the first
   * three fragments.
   */
  private String[] TITLES = TITLES_ALL;

  /**
   * These fragments are created once with the adapter and getItem always returns the same
   * instances. setRepairType therefore changes the status on fragments that may already be
   * attached.
   */
  private final MyOrdersFragment[] FRAGMENTS = { new MyOrdersFragment(), new MyOrdersFragment(),
      new MyOrdersFragment(), new MyOrdersFragment(), new MyOrdersFragment() };

  public MyOrdersTabAdapter(FragmentManager fm) {
    super(fm);

    FRAGMENTS[0].setRepairStatus(RepairStatus.ALL);
    FRAGMENTS[1].setRepairStatus(RepairStatus.WAITE_HANDLE);
    FRAGMENTS[2].setRepairStatus(RepairStatus.HANDLED);
    FRAGMENTS[3].setRepairStatus(RepairStatus.COMPLETED);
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
   * For example, HOME_REPAIR gives four tabs, and tab 2, titled "维修完成", filters REPAIR_COMPLETED;
   * switching back to ALL shows three tabs. notifyDataSetChanged makes the pager reread the count
   * and titles.
   */
  public void setRepairType(RepairType pCategory) {

    switch (pCategory) {
    case ALL:
      TITLES = TITLES_ALL;

      FRAGMENTS[0].setRepairStatus(RepairStatus.ALL);
      FRAGMENTS[1].setRepairStatus(RepairStatus.WAITE_HANDLE);
      FRAGMENTS[2].setRepairStatus(RepairStatus.HANDLED);
      break;
    case HOME_REPAIR:
      TITLES = TITLES_HOME;

      FRAGMENTS[0].setRepairStatus(RepairStatus.ALL);
      FRAGMENTS[1].setRepairStatus(RepairStatus.PROCESSING);
      FRAGMENTS[2].setRepairStatus(RepairStatus.REPAIR_COMPLETED);
      FRAGMENTS[3].setRepairStatus(RepairStatus.COMPLETED);
      break;
    case PUBLIC_REPAIR:
      TITLES = TITLES_PUBLIC;

      FRAGMENTS[0].setRepairStatus(RepairStatus.ALL);
      FRAGMENTS[1].setRepairStatus(RepairStatus.PROCESSING);
      FRAGMENTS[2].setRepairStatus(RepairStatus.WAITFORCHECK);
      FRAGMENTS[3].setRepairStatus(RepairStatus.COMPLETED);
      break;
    case COMMUNITY_COMPLAINT:
      TITLES = TITLES_COMPLAINT;
      FRAGMENTS[0].setRepairStatus(RepairStatus.ALL);
      FRAGMENTS[1].setRepairStatus(RepairStatus.PROCESSING);
      FRAGMENTS[2].setRepairStatus(RepairStatus.WAITFORCHECK);
      FRAGMENTS[3].setRepairStatus(RepairStatus.COMPLETED);
      break;
    }
    this.notifyDataSetChanged();
  }
}
