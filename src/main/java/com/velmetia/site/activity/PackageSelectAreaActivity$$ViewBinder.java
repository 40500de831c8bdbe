/*
 * Binds the area list view: bind finds the required view by id and casts it into mAreaListView,
 * and unbind sets that field back to null.
 */
package com.velmetia.site.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.velmetia.site.R;

public class PackageSelectAreaActivity$$ViewBinder<T extends PackageSelectAreaActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pkg_select_area_areaListView, "field 'mAreaListView'");
    target.mAreaListView = finder.castView(view, R.id.pkg_select_area_areaListView, "field 'mAreaListView'");
  }

  @Override public void unbind(T target) {
    target.mAreaListView = null;
  }
}
