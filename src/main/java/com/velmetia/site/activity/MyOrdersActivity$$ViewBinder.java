/*
 * Copies the two views from the layout into the activity's bound fields on bind, and clears both
 * fields on unbind.
 */
package com.velmetia.site.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.velmetia.site.R;
import com.velmetia.site.view.CustomPagerSlidingTabStrip;

public class MyOrdersActivity$$ViewBinder<T extends MyOrdersActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView uses the field description in its error when the id is missing, and
    // castView then narrows the view to the field's type.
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
