/*
 * Binds three views of DispatchOrdersFragment by id into its fields and clears those fields again
 * on unbind.
 */
package com.velmetia.site.activity.fragment;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;

public class DispatchOrdersFragment$$ViewBinder<T extends DispatchOrdersFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // inflated layout.
    view = finder.findRequiredView(source, R.id.ll_order_filter_container, "field 'll_order_filter_container'");
    target.ll_order_filter_container = finder.castView(view, R.id.ll_order_filter_container, "field 'll_order_filter_container'");
    view = finder.findRequiredView(source, R.id.my_order_list_listView, "field 'pullToRefreshListView'");
    target.pullToRefreshListView = finder.castView(view, R.id.my_order_list_listView, "field 'pullToRefreshListView'");
    view = finder.findRequiredView(source, R.id.nodata_order_lin, "field 'emptyView'");
    // The empty view is stored as a plain View, so it needs no cast.
    target.emptyView = view;
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields lets the fragment's null checks see that the views are gone.
    target.ll_order_filter_container = null;
    target.pullToRefreshListView = null;
    target.emptyView = null;
  }
}
