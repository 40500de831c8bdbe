/*
 * Copies two views from the inflated layout into the activity's tab strip and pager fields,
 * casting each to its field type. bind fails with ButterKnife's missing-view error if either ID is
 * absent, and unbind clears both fields so the views are no longer held.
 */
package com.velmetia.site.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.velmetia.site.R;
import com.velmetia.site.view.CustomPagerSlidingTabStrip;

public class DispatchOrdersActivity$$ViewBinder<T extends DispatchOrdersActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_orders_tabStrip, "field 'mTabStrip'");
    target.mTabStrip = finder.castView(view, R.id.my_orders_tabStrip, "field 'mTabStrip'");
    view = finder.findRequiredView(source, R.id.my_orders_viewPager, "field 'myOrdersPager'");
    target.myOrdersPager = finder.castView(view, R.id.my_orders_viewPager, "field 'myOrdersPager'");
  }

  @Override public void unbind(T target) {
    target.mTabStrip = null;
    target.myOrdersPager = null;
  }
}
