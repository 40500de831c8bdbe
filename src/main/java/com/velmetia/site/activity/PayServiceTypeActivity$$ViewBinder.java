/*
 * Binds the service_lv ListView into PayServiceTypeActivity.mListView when ButterKnife.bind runs
 * on that activity, failing if the view is missing, and clears the field again in unbind.
 */
package com.velmetia.site.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.velmetia.site.R;

public class PayServiceTypeActivity$$ViewBinder<T extends PayServiceTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.service_lv, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.service_lv, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
