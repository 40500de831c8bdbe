/*
 * Fills CommonOrderListActivity's commonOrderPager from the view with id common_order_viewPager
 * when ButterKnife.bind runs, and clears it on unbind.
 */
package com.velmetia.site.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.velmetia.site.R;

public class CommonOrderListActivity$$ViewBinder<T extends CommonOrderListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the field, if the layout lacks this id, rather than leaving
    // the field null.
    view = (View) finder.findRequiredView(source, R.id.common_order_viewPager, "field 'commonOrderPager'");
    target.commonOrderPager = (ViewPager) finder.castView(view, R.id.common_order_viewPager, "field 'commonOrderPager'");
  }

  @Override public void unbind(T target) {
    target.commonOrderPager = null;
  }
}
