/*
 * Wires PhoneSearchInputActivity's views by id. bind finds the keyword field and the result list,
 * casts them into the target's fields, and hooks the OK button to target.onClick through a
 * debouncing listener. findRequiredView fails if an id is missing from the layout. unbind nulls
 * the two fields but leaves the button's listener in place.
 */
package com.velmetia.site.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velmetia.site.R;

public class PhoneSearchInputActivity$$ViewBinder<T extends PhoneSearchInputActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.phone_search_input_keywordsTxt, "field 'mKeywordsTxt'");
    target.mKeywordsTxt = finder.castView(view, R.id.phone_search_input_keywordsTxt, "field 'mKeywordsTxt'");
    view = finder.findRequiredView(source, R.id.phone_search_input_resultListView, "field 'mResultListView'");
    target.mResultListView = finder.castView(view, R.id.phone_search_input_resultListView, "field 'mResultListView'");
    view = finder.findRequiredView(source, R.id.phone_search_input_okBtn, "method 'onClick'");
    // Debouncing stops a fast double tap from calling onClick twice, which would post two events.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mKeywordsTxt = null;
    target.mResultListView = null;
  }
}
