/*
 * Connects the activity's layout views to its fields and routes their clicks to its single onClick
 * handler. bind looks up each required view by id through the finder, casts it and stores it in
 * the matching target field. For each clickable view it installs a DebouncingOnClickListener that
 * forwards to target.onClick, which filters rapid repeat clicks. unbind nulls the stored fields so
 * the activity no longer holds the views, while the click listeners stay on the views themselves.
 */
package com.velmetia.site.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velmetia.site.R;

public class PackageUserInfoEditActivity$$ViewBinder<T extends PackageUserInfoEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the source, and the description string names
    // the field and method so the failure says which binding broke.
    view = finder.findRequiredView(source, R.id.pkg_user_info_edit_txtUserPhone, "field 'mMobileTxt' and method 'onClick'");
    target.mMobileTxt = finder.castView(view, R.id.pkg_user_info_edit_txtUserPhone, "field 'mMobileTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Room number, district and express labels are only stored and get no click listener.
    view = finder.findRequiredView(source, R.id.pkg_user_info_edit_txtRoomNO, "field 'mRoomNOTxt'");
    target.mRoomNOTxt = finder.castView(view, R.id.pkg_user_info_edit_txtRoomNO, "field 'mRoomNOTxt'");
    view = finder.findRequiredView(source, R.id.pkg_user_info_edit_btnSave, "field 'mSaveBtn' and method 'onClick'");
    target.mSaveBtn = finder.castView(view, R.id.pkg_user_info_edit_btnSave, "field 'mSaveBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pkg_user_info_edit_billTxt, "field 'mBillTxt' and method 'onClick'");
    target.mBillTxt = finder.castView(view, R.id.pkg_user_info_edit_billTxt, "field 'mBillTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pkg_user_info_edit_txtDistrict, "field 'mDistrictTxt'");
    target.mDistrictTxt = finder.castView(view, R.id.pkg_user_info_edit_txtDistrict, "field 'mDistrictTxt'");
    view = finder.findRequiredView(source, R.id.pkg_user_info_edit_txtExpress, "field 'mExpressTxt'");
    target.mExpressTxt = finder.castView(view, R.id.pkg_user_info_edit_txtExpress, "field 'mExpressTxt'");
    view = finder.findRequiredView(source, R.id.pkg_user_info_edit_btnSelectDistrict, "field 'mSelectDistrictLin' and method 'onClick'");
    target.mSelectDistrictLin = finder.castView(view, R.id.pkg_user_info_edit_btnSelectDistrict, "field 'mSelectDistrictLin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pkg_user_info_edit_btnSelectExpress, "field 'mSelectExpressLin' and method 'onClick'");
    target.mSelectExpressLin = finder.castView(view, R.id.pkg_user_info_edit_btnSelectExpress, "field 'mSelectExpressLin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The scan and copy buttons have no field: they are looked up only to attach the click
    // forwarder, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.pkg_user_info_edit_scanBtn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pkg_user_info_edit_copyInfoBtn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears exactly the eight fields set in bind, in the same order, so the activity must not touch
   * these fields afterwards without binding again.
   */
  @Override public void unbind(T target) {
    target.mMobileTxt = null;
    target.mRoomNOTxt = null;
    target.mSaveBtn = null;
    target.mBillTxt = null;
    target.mDistrictTxt = null;
    target.mExpressTxt = null;
    target.mSelectDistrictLin = null;
    target.mSelectExpressLin = null;
  }
}
