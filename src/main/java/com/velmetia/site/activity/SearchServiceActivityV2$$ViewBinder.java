/*
 * Binds SearchServiceActivityV2's four view fields to their layout views and sends the cancel
 * view's clicks to searchCancel. bind looks up each view by id in source, with the finder failing
 * if one is absent, and casts it into the target's field. unbind nulls the same fields so the
 * target no longer holds those views.
 */
package com.velmetia.site.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;

public class SearchServiceActivityV2$$ViewBinder<T extends SearchServiceActivityV2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_service_searchKeywordsTxt, "field 'mSearchKeywordsTxt'");
    target.mSearchKeywordsTxt = finder.castView(view, R.id.search_service_searchKeywordsTxt, "field 'mSearchKeywordsTxt'");
    view = finder.findRequiredView(source, R.id.search_service_resultListView, "field 'mResultListView'");
    target.mResultListView = finder.castView(view, R.id.search_service_resultListView, "field 'mResultListView'");
    view = finder.findRequiredView(source, R.id.search_cancel, "field 'mCancel' and method 'searchCancel'");
    target.mCancel = finder.castView(view, R.id.search_cancel, "field 'mCancel'");
    // ButterKnife's DebouncingOnClickListener passes clicks to doClick and drops repeated taps
    // made in quick succession, so rapid taps on cancel do not each reach searchCancel.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.searchCancel();
      }
    });
    view = finder.findRequiredView(source, R.id.no_content_view, "field 'mNoContentView'");
    target.mNoContentView = finder.castView(view, R.id.no_content_view, "field 'mNoContentView'");
  }

  @Override public void unbind(T target) {
    // Only the fields are cleared here; the click listener set in bind stays attached to the
    // cancel view.
    target.mSearchKeywordsTxt = null;
    target.mResultListView = null;
    target.mCancel = null;
    target.mNoContentView = null;
  }
}
