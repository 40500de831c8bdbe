/*
 * Fills a CompeteOrderFragment's list and empty view by id, failing with a message naming the
 * field if either id is missing or the list has the wrong type. Both fields are cleared on unbind,
 * so later callbacks must check them for null.
 */
package com.velmetia.site.activity.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;

public class CompeteOrderFragment$$ViewBinder<T extends CompeteOrderFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.compete_order_list_listView, "field 'competeOrderListView'");
        target.competeOrderListView = (PullToRefreshListView) finder.castView(view, R.id.compete_order_list_listView, "field 'competeOrderListView'");
        view = finder.findRequiredView(source, R.id.nodata_order_lin, "field 'emptyView'");
        target.emptyView = view;
    }

    @Override
    public void unbind(T target) {
        target.competeOrderListView = null;
        target.emptyView = null;
    }
}
