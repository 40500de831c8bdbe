/*
 * Binds three views from a ServiceListNewActivity layout to its fields, and unbind clears those
 * fields again. bind must run before the activity touches mServiceListView, mServiceTypeSwitcher
 * or mCountTxt.
 */
package com.velmetia.site.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;

/**
 * @see ServiceListNewActivity
 */
public class ServiceListNewActivity$$ViewBinder<T extends com.velmetia.site.activity.ServiceListNewActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView fails if the id is missing and names the field in its message, and
     * castView then fails if the view is not the field's type.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.service_list_result_lv, "field 'mServiceListView'");
        target.mServiceListView = finder.castView(view, R.id.service_list_result_lv, "field 'mServiceListView'");
        view = finder.findRequiredView(source, R.id.service_list_serviceTypeSwitcher, "field 'mServiceTypeSwitcher'");
        target.mServiceTypeSwitcher = finder.castView(view, R.id.service_list_serviceTypeSwitcher, "field 'mServiceTypeSwitcher'");
        view = finder.findRequiredView(source, R.id.service_list_listCountTxt, "field 'mCountTxt'");
        target.mCountTxt = finder.castView(view, R.id.service_list_listCountTxt, "field 'mCountTxt'");
    }

    @Override public void unbind(T target) {
        target.mServiceListView = null;
        target.mServiceTypeSwitcher = null;
        target.mCountTxt = null;
    }
}
