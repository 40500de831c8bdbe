/*
 * Connects the views of SelectRepairTypeActivity to its fields. bind looks up four views by id in
 * the given source and stores them on the target, and unbind clears the same four fields so the
 * activity no longer holds them.
 */
package com.velmetia.site.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;

public class SelectRepairTypeActivity$$ViewBinder<T extends SelectRepairTypeActivity>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent and uses the field description in its
        // message; the two list views are also cast to PullToRefreshListView.
        view = finder.findRequiredView(source, R.id.list_listView, "field 'mListView'");
        target.mListView = (PullToRefreshListView) finder.castView(view, R.id.list_listView, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.list_listView2, "field 'mListView2'");
        target.mListView2 = (PullToRefreshListView) finder.castView(view, R.id.list_listView2, "field 'mListView2'");
        view = finder.findRequiredView(source, R.id.list_layoutNoData, "field 'mNoDataLayout'");
        target.mNoDataLayout = view;
        view = finder.findRequiredView(source, R.id.list_divider, "field 'mListDivider'");
        target.mListDivider = view;
    }
    @Override
    public void unbind(T target) {
        target.mListView = null;
        target.mListView2 = null;
        target.mNoDataLayout = null;
        target.mListDivider = null;
    }
}
