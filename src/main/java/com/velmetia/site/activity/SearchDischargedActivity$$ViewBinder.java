/*
 * Binds the search activity's views once its layout is set: each of four required views is found
 * by id and cast into the matching field on the target, and the cancel view also gets a click
 * handler that calls searchCancel. unbind nulls the same four fields, so the fields hold views
 * only between bind and unbind.
 */
package com.velmetia.site.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velmetia.site.R;

public class SearchDischargedActivity$$ViewBinder<T extends com.velmetia.site.activity.SearchDischargedActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * When an id is missing from source, findRequiredView reports the field named in the description
   * string, and for the cancel view it also names the method.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_service_searchKeywordsTxt, "field 'mSearchKeywordsTxt'");
    target.mSearchKeywordsTxt = finder.castView(view, R.id.search_service_searchKeywordsTxt, "field 'mSearchKeywordsTxt'");
    view = finder.findRequiredView(source, R.id.search_service_resultListView, "field 'mResultListView'");
    target.mResultListView = finder.castView(view, R.id.search_service_resultListView, "field 'mResultListView'");
    view = finder.findRequiredView(source, R.id.search_cancel, "field 'mCancel' and method 'searchCancel'");
    target.mCancel = finder.castView(view, R.id.search_cancel, "field 'mCancel'");
    // The listener goes on the same view stored in mCancel, and DebouncingOnClickListener drops
    // rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.searchCancel();
      }
    });
    view = finder.findRequiredView(source, R.id.no_content_view, "field 'mNoContentView'");
    target.mNoContentView = finder.castView(view, R.id.no_content_view, "field 'mNoContentView'");
  }

  @Override public void unbind(T target) {
    target.mSearchKeywordsTxt = null;
    target.mResultListView = null;
    target.mCancel = null;
    target.mNoContentView = null;
  }
}
