/*
 * Looks up the six views F2FGatheringActivity uses, namely the web view, the pay code and remarks
 * fields, the two buttons and the action layout, and stores them in its fields, casting each to
 * its declared type; unbind sets all six back to null.
 */
package com.velmetia.site.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.velmetia.site.R;
import com.velmetia.site.view.JunHuaWebView;

public class F2FGatheringActivity$$ViewBinder<T extends F2FGatheringActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup throws with the quoted field name when its id is missing, so bind stops at the
   * first absent view and the fields after it stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'junHuaWebView'");
    target.junHuaWebView = finder.<JunHuaWebView>castView(view, R.id.webview, "field 'junHuaWebView'");
    view = finder.findRequiredView(source, R.id.f2f_gathering_f2fPayCodeTxt, "field 'mPayCodeTxt'");
    target.mPayCodeTxt = finder.<EditText>castView(view, R.id.f2f_gathering_f2fPayCodeTxt, "field 'mPayCodeTxt'");
    view = finder.findRequiredView(source, R.id.f2f_gathering_validatePayCodeBtn, "field 'mValidatePayCodeBtn'");
    target.mValidatePayCodeBtn = finder.<Button>castView(view, R.id.f2f_gathering_validatePayCodeBtn, "field 'mValidatePayCodeBtn'");
    view = finder.findRequiredView(source, R.id.f2f_gathering_remarksTxt, "field 'mRemarksTxt'");
    target.mRemarksTxt = finder.<EditText>castView(view, R.id.f2f_gathering_remarksTxt, "field 'mRemarksTxt'");
    view = finder.findRequiredView(source, R.id.f2f_gathering_getMoneyBtn, "field 'mGetMoneyBtn'");
    target.mGetMoneyBtn = finder.<Button>castView(view, R.id.f2f_gathering_getMoneyBtn, "field 'mGetMoneyBtn'");
    // The action layout is stored as a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.f2f_gathering_actionLayout, "field 'mActionLayout'");
    target.mActionLayout = view;
  }

  /**
   * After this the activity's view fields are null, so code reading them after unbind gets null.
   */
  @Override public void unbind(T target) {
    target.junHuaWebView = null;
    target.mPayCodeTxt = null;
    target.mValidatePayCodeBtn = null;
    target.mRemarksTxt = null;
    target.mGetMoneyBtn = null;
    target.mActionLayout = null;
  }
}
