/*
 * Connects three views of the inflated order list layout to MyOrdersFragment fields in bind, and
 * sets them back to null in unbind. Each id goes through findRequiredView, and the quoted field
 * names are the labels used in its failure messages.
 */
package com.velmetia.site.activity.fragment;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;

public class MyOrdersFragment$$ViewBinder<T extends MyOrdersFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_order_filter_container, "field 'll_order_filter_container'");
    target.ll_order_filter_container = (RadioGroup) finder.castView(view, R.id.ll_order_filter_container, "field 'll_order_filter_container'");
    view = finder.findRequiredView(source, R.id.my_order_list_listView, "field 'pullToRefreshListView'");
    target.pullToRefreshListView = (PullToRefreshListView) finder.castView(view, R.id.my_order_list_listView, "field 'pullToRefreshListView'");
    // The empty view is stored as a plain View, so it needs no castView step.
    view = finder.findRequiredView(source, R.id.nodata_order_lin, "field 'emptyView'");
    target.emptyView = view;
  }

  @Override public void unbind(T target) {
    target.ll_order_filter_container = null;
    target.pullToRefreshListView = null;
    target.emptyView = null;
  }
}
