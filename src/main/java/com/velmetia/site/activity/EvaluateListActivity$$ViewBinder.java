/*
 * Looks up the emptyView and pullToRefreshListView of an EvaluateListActivity in its layout and
 * stores them in the activity's fields, casting the list to PullToRefreshListView; unbind sets
 * both back to null. findRequiredView throws when an id is absent and names the field in its
 * message.
 */
package com.velmetia.site.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;

public class EvaluateListActivity$$ViewBinder<T extends EvaluateListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nodata_order_lin, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.my_order_list_listView, "field 'pullToRefreshListView'");
    target.pullToRefreshListView = finder.<PullToRefreshListView>castView(view, R.id.my_order_list_listView, "field 'pullToRefreshListView'");
  }

  @Override public void unbind(T target) {
    target.emptyView = null;
    target.pullToRefreshListView = null;
  }
}
