/*
 * Binds AdviceActivity's views for ButterKnife. bind looks up the required content and submit
 * views by id, casts them into the target's fields, and sends submit clicks to target.onClick
 * through a debouncing listener. unbind nulls both fields, so the activity no longer holds the
 * views.
 */
package com.velmetia.site.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velmetia.site.R;

public class AdviceActivity$$ViewBinder<T extends com.velmetia.site.activity.AdviceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description text names the field in the error raised when the required view is missing.
    view = finder.findRequiredView(source, R.id.log_content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.log_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.log_submit, "field 'mSubmit' and method 'onClick'");
    target.mSubmit = finder.castView(view, R.id.log_submit, "field 'mSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mContent = null;
    target.mSubmit = null;
  }
}
