/*
 * Finds the four views of the service search screen by id and stores them in the activity's
 * fields. It also wires the cancel text view so that a click calls searchCancel. Each lookup is
 * required, so binding stops at any id the layout lacks.
 */
package com.velmetia.site.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;

public class SearchServiceActivity$$ViewBinder<T extends SearchServiceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_service_searchKeywordsTxt, "field 'mSearchKeywordsTxt'");
    target.mSearchKeywordsTxt = finder.<EditText>castView(view, R.id.search_service_searchKeywordsTxt, "field 'mSearchKeywordsTxt'");
    view = finder.findRequiredView(source, R.id.search_service_resultListView, "field 'mResultListView'");
    target.mResultListView = finder.<PullToRefreshListView>castView(view, R.id.search_service_resultListView, "field 'mResultListView'");
    view = finder.findRequiredView(source, R.id.search_cancel, "field 'mCancel' and method 'searchCancel'");
    target.mCancel = finder.<TextView>castView(view, R.id.search_cancel, "field 'mCancel'");
    // The debouncing listener drops a click that follows another too quickly, so a double tap
    // calls searchCancel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.searchCancel();
      }
    });
    view = finder.findRequiredView(source, R.id.no_content_view, "field 'mNoContentView'");
    target.mNoContentView = finder.<TextView>castView(view, R.id.no_content_view, "field 'mNoContentView'");
  }

  /**
   * Only the field references are cleared; the click listener stays set on the cancel view itself.
   */
  @Override public void unbind(T target) {
    target.mSearchKeywordsTxt = null;
    target.mResultListView = null;
    target.mCancel = null;
    target.mNoContentView = null;
  }
}
