/*
 * Fills a CommonOrderFragment's bound fields from its view by id and clears them on unbind.
 * findRequiredView fails with a message naming the field when an id is missing, and castView
 * checks the declared type, so each field is either set to a view of the right type or binding
 * stops. emptyView is assigned without a cast because it is a plain View.
 */
package com.velmetia.site.activity.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;

public class CommonOrderFragment$$ViewBinder<T extends CommonOrderFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.service_list_result_lv, "field 'mCommonOrderListView'");
        target.mCommonOrderListView = (PullToRefreshListView) finder.castView(view, R.id.service_list_result_lv, "field 'mCommonOrderListView'");
        view = finder.findRequiredView(source, R.id.service_list_serviceTypeSwitcher, "field 'mServiceTypeSwitcher'");
        target.mServiceTypeSwitcher = (TextView) finder.castView(view, R.id.service_list_serviceTypeSwitcher, "field 'mServiceTypeSwitcher'");
        view = finder.findRequiredView(source, R.id.service_list_listCountTxt, "field 'mCountTxt'");
        target.mCountTxt = (TextView) finder.castView(view, R.id.service_list_listCountTxt, "field 'mCountTxt'");
        view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.emptyView = view;
    }

    @Override
    public void unbind(T target) {
        // After unbind the fields are null, so callbacks that arrive later must check them, as
        // onGetCommonOrderList does.
        target.mCommonOrderListView = null;
        target.mServiceTypeSwitcher = null;
        target.mCountTxt = null;
        target.emptyView = null;
    }
}
