/*
 * Connects a NewLogActivity to its layout. bind looks up the content field and submit button by
 * ID, stores them on the target's fields and routes submit clicks to the target's onClick. unbind
 * clears both fields again.
 */
package com.velmetia.site.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velmetia.site.R;

public class NewLogActivity$$ViewBinder<T extends NewLogActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.log_content, "field 'mContent'");
    target.mContent = (EditText) finder.castView(view, R.id.log_content, "field 'mContent'");
    view = (View) finder.findRequiredView(source, R.id.log_submit, "field 'mSubmit' and method 'onClick'");
    target.mSubmit = (Button) finder.castView(view, R.id.log_submit, "field 'mSubmit'");
    // DebouncingOnClickListener ignores a rapid repeat tap, so a quick double tap submits only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mContent = null;
    target.mSubmit = null;
  }
}
