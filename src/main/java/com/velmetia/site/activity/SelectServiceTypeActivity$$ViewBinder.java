/*
 * Connects SelectServiceTypeActivity's list view field: bind looks up the required view by id,
 * casts it to ListView and stores it, and unbind clears the field again.
 */
package com.velmetia.site.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.velmetia.site.R;

public class SelectServiceTypeActivity$$ViewBinder<T extends SelectServiceTypeActivity>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.select_service_type_listView,
                "field 'mServiceTypeListView'");
        target.mServiceTypeListView = (ListView) finder
                .castView(view, R.id.select_service_type_listView, "field 'mServiceTypeListView'");
    }
    @Override
    public void unbind(T target) {
        target.mServiceTypeListView = null;
    }
}
