/*
 * Binds the web view for WebViewActivity: bind finds the required view with id webview, casts it
 * to JunHuaWebView and stores it in junHuaWebView, and unbind sets that field back to null.
 */
package com.velmetia.site.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velmetia.site.R;
import com.velmetia.site.view.JunHuaWebView;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source,R.id.webview,"field 'junHuaWebView'");
    target.junHuaWebView = (JunHuaWebView) finder.castView(view,R.id.webview,"field 'junHuaWebView'");
  }

  @Override
  public void unbind(T target) {
    target.junHuaWebView = null;
  }
}
