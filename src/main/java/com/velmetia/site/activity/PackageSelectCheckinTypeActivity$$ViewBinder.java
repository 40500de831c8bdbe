/*
 * Routes clicks on the four check-in type buttons to onButtonClick on the target. Each button gets
 * its own DebouncingOnClickListener, which drops repeat clicks that arrive before the first one
 * has been handled. unbind has nothing to clear because no view is stored in a field.
 */
package com.velmetia.site.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velmetia.site.R;

public class PackageSelectCheckinTypeActivity$$ViewBinder<T extends PackageSelectCheckinTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pkg_select_checkin_type_blindCheckinBtn, "method 'onButtonClick'");
    // The clicked view is passed through, so onButtonClick can tell the buttons apart by id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onButtonClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.pkg_select_checkin_type_blindFailCheckinBtn, "method 'onButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onButtonClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.pkg_select_checkin_type_normalCheckinBtn, "method 'onButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onButtonClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.pkg_select_checkin_type_returnCheckinBtn, "method 'onButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onButtonClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
  }
}
