/*
 * Connects BillSearchInputActivity's widgets. bind looks up the keyword EditText and the result
 * ListView by id and stores them in the target's fields, and makes the OK button call
 * target.onClick through a DebouncingOnClickListener that filters rapid repeat clicks. unbind
 * clears the two fields but leaves the button listener in place.
 */
package com.velmetia.site.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velmetia.site.R;

public class BillSearchInputActivity$$ViewBinder<T extends com.velmetia.site.activity.BillSearchInputActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.bill_search_input_keywordsTxt, "field 'mKeywordsTxt'");
    target.mKeywordsTxt = finder.castView(view, R.id.bill_search_input_keywordsTxt, "field 'mKeywordsTxt'");
    view = finder.findRequiredView(source, R.id.bill_search_input_resultListView, "field 'mResultListView'");
    target.mResultListView = finder.castView(view, R.id.bill_search_input_resultListView, "field 'mResultListView'");
    view = finder.findRequiredView(source, R.id.bill_search_input_okBtn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.mKeywordsTxt = null;
    target.mResultListView = null;
  }
}
