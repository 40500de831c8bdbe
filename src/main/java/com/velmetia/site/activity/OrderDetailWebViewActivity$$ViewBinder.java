/*
 * Binds the web view, the right-hand menu icon and the right-hand text item from the layout into
 * OrderDetailWebViewActivity's fields through ButterKnife, and clears them again on unbind.
 */
package com.velmetia.site.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velmetia.site.R;
import com.velmetia.site.view.JunHuaWebView;

public class OrderDetailWebViewActivity$$ViewBinder<T extends com.velmetia.site.activity.OrderDetailWebViewActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the field if the id is absent from the source, so
   * all three ids must exist in the bound layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'junHuaWebView'");
    target.junHuaWebView = finder.castView(view, R.id.webview, "field 'junHuaWebView'");
    view = finder.findRequiredView(source, R.id.right_menu_iv, "field 'mOptionMenuIv'");
    target.mOptionMenuIv = finder.castView(view, R.id.right_menu_iv, "field 'mOptionMenuIv'");
    view = finder.findRequiredView(source, R.id.right_item_tv, "field 'mRightItemTv'");
    target.mRightItemTv = finder.castView(view, R.id.right_item_tv, "field 'mRightItemTv'");
  }

  /**
   * Nulls the same three fields bind set, so the activity holds no view references afterwards.
   */
  @Override public void unbind(T target) {
    target.junHuaWebView = null;
    target.mOptionMenuIv = null;
    target.mRightItemTv = null;
  }
}
