/*
 * Connects the checkout screen's layout views to the matching fields of a PackageCheckoutActivity,
 * wires three of them to its onClick, and sets those fields back to null on unbind. bind must run
 * after the activity's content view is set, because every lookup is made against the given source.
 */
package com.velmetia.site.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velmetia.site.R;

/**
 * Typed to T so the same binder serves PackageCheckoutActivity and any subclass; it writes the
 * package-visible fields directly.
 */
public class PackageCheckoutActivity$$ViewBinder<T extends PackageCheckoutActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the quoted field when an id is missing from the
   * layout, and castView fails when the view has a different type, so a layout change shows up on
   * the first bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The scan button is only stored here; the activity attaches its click listener itself, and
    // does the same for the checkout and offline buttons.
    view = finder.findRequiredView(source, R.id.pkg_checkout_scanBtn, "field 'mScanBtn'");
    target.mScanBtn = view;
    view = finder.findRequiredView(source, R.id.pkg_checkout_packageOrderTxt, "field 'mPackageOrderTxt' and method 'onClick'");
    target.mPackageOrderTxt = (TextView) finder.castView(view, R.id.pkg_checkout_packageOrderTxt, "field 'mPackageOrderTxt'");
    // DebouncingOnClickListener drops a click that arrives before the previous one is handled, so
    // one tap on the bill field opens the search screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pkg_checkout_receiverPhoneTxt, "field 'mReceiverPhoneTxt' and method 'onClick'");
    target.mReceiverPhoneTxt = (TextView) finder.castView(view, R.id.pkg_checkout_receiverPhoneTxt, "field 'mReceiverPhoneTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Member type, check-in date and remaining days are display-only fields and get no listener.
    view = finder.findRequiredView(source, R.id.pkg_checkout_memberTypeTxt, "field 'mMemberTypeTxt'");
    target.mMemberTypeTxt = (TextView) finder.castView(view, R.id.pkg_checkout_memberTypeTxt, "field 'mMemberTypeTxt'");
    view = finder.findRequiredView(source, R.id.pkg_checkout_checkinDateTxt, "field 'mCheckinDateTet'");
    target.mCheckinDateTet = (TextView) finder.castView(view, R.id.pkg_checkout_checkinDateTxt, "field 'mCheckinDateTet'");
    view = finder.findRequiredView(source, R.id.pkg_checkout_remainingDayTxt, "field 'mRemainDayTxt'");
    target.mRemainDayTxt = (TextView) finder.castView(view, R.id.pkg_checkout_remainingDayTxt, "field 'mRemainDayTxt'");
    view = finder.findRequiredView(source, R.id.pkg_checkout_imgGridView, "field 'mImgGridView'");
    target.mImgGridView = (GridView) finder.castView(view, R.id.pkg_checkout_imgGridView, "field 'mImgGridView'");
    view = finder.findRequiredView(source, R.id.pkg_checkout_checkoutBtn, "field 'mCheckoutBtn'");
    target.mCheckoutBtn = view;
    view = finder.findRequiredView(source, R.id.pkg_checkout_offlineCheckoutBtn, "field 'mOfflineCheckoutBtn'");
    target.mOfflineCheckoutBtn = (Button) finder.castView(view, R.id.pkg_checkout_offlineCheckoutBtn, "field 'mOfflineCheckoutBtn'");
    view = finder.findRequiredView(source, R.id.pkg_checkout_copyUserInfoBtn, "field 'mCopyUserInfoBtn' and method 'onClick'");
    target.mCopyUserInfoBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pkg_checkout_roomNumberTxt, "field 'mRoomNumberTxt'");
    target.mRoomNumberTxt = (EditText) finder.castView(view, R.id.pkg_checkout_roomNumberTxt, "field 'mRoomNumberTxt'");
    view = finder.findRequiredView(source, R.id.pkg_checkout_remarksTxt, "field 'mRemarksTxt'");
    target.mRemarksTxt = (EditText) finder.castView(view, R.id.pkg_checkout_remarksTxt, "field 'mRemarksTxt'");
    view = finder.findRequiredView(source, R.id.pkg_checkout_signTypeRadioGroup, "field 'mSignTypeRadioGroup'");
    target.mSignTypeRadioGroup = (RadioGroup) finder.castView(view, R.id.pkg_checkout_signTypeRadioGroup, "field 'mSignTypeRadioGroup'");
  }

  /**
   * Only the field references are cleared; the listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mScanBtn = null;
    target.mPackageOrderTxt = null;
    target.mReceiverPhoneTxt = null;
    target.mMemberTypeTxt = null;
    target.mCheckinDateTet = null;
    target.mRemainDayTxt = null;
    target.mImgGridView = null;
    target.mCheckoutBtn = null;
    target.mOfflineCheckoutBtn = null;
    target.mCopyUserInfoBtn = null;
    target.mRoomNumberTxt = null;
    target.mRemarksTxt = null;
    target.mSignTypeRadioGroup = null;
  }
}
