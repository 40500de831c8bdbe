/*
 * Binds the edit screen's widgets to the activity's fields and sends clicks on its three buttons
 * to the activity's single onClick handler. bind looks up each view by resource id in the source
 * and casts it to the field's type, and unbind clears the same fields afterwards, so the two lists
 * must stay in step whenever a bound view is added or removed.
 */
package com.velmetia.site.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velmetia.site.R;

public class PackageGatherEditActivity$$ViewBinder<T extends PackageGatherEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field when the id is absent, so every
    // id below must exist in the layout being bound.
    view = finder.findRequiredView(source, R.id.pkg_gather_edit_expressNameTxt, "field 'mExpressNameTxt'");
    target.mExpressNameTxt = finder.castView(view, R.id.pkg_gather_edit_expressNameTxt, "field 'mExpressNameTxt'");
    view = finder.findRequiredView(source, R.id.pkg_gather_edit_billTxt, "field 'mBillTxt'");
    target.mBillTxt = finder.castView(view, R.id.pkg_gather_edit_billTxt, "field 'mBillTxt'");
    view = finder.findRequiredView(source, R.id.pkg_gather_edit_packagingFeeTxt, "field 'mPackagingFeeTxt'");
    target.mPackagingFeeTxt = finder.castView(view, R.id.pkg_gather_edit_packagingFeeTxt, "field 'mPackagingFeeTxt'");
    view = finder.findRequiredView(source, R.id.pkg_gather_edit_shipFeeTxt, "field 'mShipFeeTxt'");
    target.mShipFeeTxt = finder.castView(view, R.id.pkg_gather_edit_shipFeeTxt, "field 'mShipFeeTxt'");
    view = finder.findRequiredView(source, R.id.pkg_gather_edit_imgGridView, "field 'mImgGridView'");
    target.mImgGridView = finder.castView(view, R.id.pkg_gather_edit_imgGridView, "field 'mImgGridView'");
    view = finder.findRequiredView(source, R.id.radio_normal, "field 'mNormalPay'");
    target.mNormalPay = finder.castView(view, R.id.radio_normal, "field 'mNormalPay'");
    view = finder.findRequiredView(source, R.id.radio_receive, "field 'mReceivePay'");
    target.mReceivePay = finder.castView(view, R.id.radio_receive, "field 'mReceivePay'");
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'mRadioButtonSendType'");
    target.mRadioButtonSendType = finder.castView(view, R.id.radioGroup, "field 'mRadioButtonSendType'");
    // The three buttons get no field; each is only looked up and given a listener, and all three
    // pass the clicked view along so onClick can switch on its id.
    view = finder.findRequiredView(source, R.id.pkg_gather_edit_selectExpressBtn, "method 'onClick'");
    // The debouncing listener ignores a click that follows the previous one too closely, so a
    // quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pkg_gather_edit_scanBtn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pkg_gather_edit_saveBtn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears only the eight widget fields; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mExpressNameTxt = null;
    target.mBillTxt = null;
    target.mPackagingFeeTxt = null;
    target.mShipFeeTxt = null;
    target.mImgGridView = null;
    target.mNormalPay = null;
    target.mReceivePay = null;
    target.mRadioButtonSendType = null;
  }
}
