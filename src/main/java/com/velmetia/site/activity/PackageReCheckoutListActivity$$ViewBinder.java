/*
 * Connects the three views of the re-checkout list screen to the activity's fields. bind looks up
 * each required view by its id in the source and casts it to the field's type, and unbind sets the
 * same three fields back to null so the activity no longer holds those views.
 */
package com.velmetia.site.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velmetia.site.R;

public class PackageReCheckoutListActivity$$ViewBinder<T extends PackageReCheckoutListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is absent, so the layout
    // must contain all three ids.
    view = finder.findRequiredView(source, R.id.pkg_recheckout_list_failListView, "field 'mFailListView'");
    target.mFailListView = finder.castView(view, R.id.pkg_recheckout_list_failListView, "field 'mFailListView'");
    view = finder.findRequiredView(source, R.id.pkg_recheckout_list_batchCheckoutBtn, "field 'mBatchCheckoutBtn'");
    target.mBatchCheckoutBtn = finder.castView(view, R.id.pkg_recheckout_list_batchCheckoutBtn, "field 'mBatchCheckoutBtn'");
    view = finder.findRequiredView(source, R.id.pkg_recheckout_list_countMessageTxt, "field 'mCountMessageTxt'");
    target.mCountMessageTxt = finder.castView(view, R.id.pkg_recheckout_list_countMessageTxt, "field 'mCountMessageTxt'");
  }

  @Override public void unbind(T target) {
    target.mFailListView = null;
    target.mBatchCheckoutBtn = null;
    target.mCountMessageTxt = null;
  }
}
