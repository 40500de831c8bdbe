/*
 * Finds the three views of the provider search screen by id and stores them in the activity's
 * fields; unbind later sets the same fields back to null. Each lookup goes through
 * findRequiredView, so a layout that lacks one of these ids stops binding at that view. The quoted
 * field name is the text the finder uses to describe the view it could not supply.
 */
package com.velmetia.site.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.velmetia.site.R;

public class SearchProviderActivity$$ViewBinder<T extends SearchProviderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_provider_keywordsTxt, "field 'mKeywordsTxt'");
    target.mKeywordsTxt = finder.<EditText>castView(view, R.id.search_provider_keywordsTxt, "field 'mKeywordsTxt'");
    view = finder.findRequiredView(source, R.id.search_provider_searchBtn, "field 'mSearchBtn'");
    target.mSearchBtn = finder.<Button>castView(view, R.id.search_provider_searchBtn, "field 'mSearchBtn'");
    view = finder.findRequiredView(source, R.id.search_provider_resultListView, "field 'mResultListView'");
    target.mResultListView = finder.<ListView>castView(view, R.id.search_provider_resultListView, "field 'mResultListView'");
  }

  /**
   * Drops the view references so the activity no longer holds them once it is unbound.
   */
  @Override public void unbind(T target) {
    target.mKeywordsTxt = null;
    target.mSearchBtn = null;
    target.mResultListView = null;
  }
}
