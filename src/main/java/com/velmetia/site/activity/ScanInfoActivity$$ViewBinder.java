/*
 * Binds the views of ScanInfoActivity's layout to its fields and wires click handling, as
 * ButterKnife's generated counterpart to the @Bind and @OnClick annotations.
 * ButterKnife.bind(this) in the activity reaches bind, which looks up each id in the source and
 * stores the cast view on the target. The two wallet buttons and the pay-type label forward clicks
 * to the activity's onClick overloads. unbind clears the same ten fields that bind sets.
 */
package com.velmetia.site.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velmetia.site.R;

public class ScanInfoActivity$$ViewBinder<T extends ScanInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so an id missing from the inflated layout fails the bind at
   * once instead of leaving a null field. The quoted text only names the field or method in that
   * failure message. Fields are assigned by direct access, which works because the activity
   * declares them package-private in this same package.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.money_desc_et, "field 'mDescet'");
    target.mDescet = finder.castView(view, R.id.money_desc_et, "field 'mDescet'");
    view = finder.findRequiredView(source, R.id.phone_et, "field 'mPhoneEt'");
    target.mPhoneEt = finder.castView(view, R.id.phone_et, "field 'mPhoneEt'");
    view = finder.findRequiredView(source, R.id.gather_et, "field 'mTypeEt'");
    target.mTypeEt = finder.castView(view, R.id.gather_et, "field 'mTypeEt'");
    view = finder.findRequiredView(source, R.id.money_et, "field 'mMoneyEt'");
    target.mMoneyEt = finder.castView(view, R.id.money_et, "field 'mMoneyEt'");
    view = finder.findRequiredView(source, R.id.confirm_bt, "field 'mConfirmBt'");
    target.mConfirmBt = finder.castView(view, R.id.confirm_bt, "field 'mConfirmBt'");
    // Both wallet buttons share onClick(View), which tells them apart by view id. Wrapping the
    // call in DebouncingOnClickListener filters rapid repeat taps.
    view = finder.findRequiredView(source, R.id.select_qrcode_pay_type_weixinPayBtn, "field 'mSelectQrcodePayTypeWeixinPayBtn' and method 'onClick'");
    target.mSelectQrcodePayTypeWeixinPayBtn = finder.castView(view, R.id.select_qrcode_pay_type_weixinPayBtn, "field 'mSelectQrcodePayTypeWeixinPayBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.select_qrcode_pay_type_aliPayBtn, "field 'mSelectQrcodePayTypeAliPayBtn' and method 'onClick'");
    target.mSelectQrcodePayTypeAliPayBtn = finder.castView(view, R.id.select_qrcode_pay_type_aliPayBtn, "field 'mSelectQrcodePayTypeAliPayBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.pay_type_frame, "field 'mPayTypeFrame'");
    target.mPayTypeFrame = finder.castView(view, R.id.pay_type_frame, "field 'mPayTypeFrame'");
    // This label is wired to the no-argument onClick overload, which only reopens the pay-type
    // chooser frame. That is why the view itself is not passed on.
    view = finder.findRequiredView(source, R.id.pay_type_tv, "field 'mPayTypeTv' and method 'onClick'");
    target.mPayTypeTv = finder.castView(view, R.id.pay_type_tv, "field 'mPayTypeTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.pay_type_ll, "field 'mPayTypeLL'");
    target.mPayTypeLL = finder.castView(view, R.id.pay_type_ll, "field 'mPayTypeLL'");
  }

  /**
   * Nulling the fields drops the references to views so they are not kept past the view
   * hierarchy's life. A call after unbind that touches these fields would hit null.
   */
  @Override public void unbind(T target) {
    target.mDescet = null;
    target.mPhoneEt = null;
    target.mTypeEt = null;
    target.mMoneyEt = null;
    target.mConfirmBt = null;
    target.mSelectQrcodePayTypeWeixinPayBtn = null;
    target.mSelectQrcodePayTypeAliPayBtn = null;
    target.mPayTypeFrame = null;
    target.mPayTypeTv = null;
    target.mPayTypeLL = null;
  }
}
