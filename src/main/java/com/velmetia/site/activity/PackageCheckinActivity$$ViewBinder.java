/*
 * Looks up the nine views of the package check-in layout by resource id and assigns them to the
 * matching fields of the target activity, casting each one to its field's type. unbind nulls the
 * same fields afterwards, so the activity no longer holds the views. ButterKnife runs bind when
 * the activity binds itself, passing a Finder that resolves the ids against the source.
 */
package com.velmetia.site.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velmetia.site.R;

public class PackageCheckinActivity$$ViewBinder<T extends PackageCheckinActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails instead of returning null when an id is missing from the layout. The
   * quoted field description appears in that failure message. castView then checks the found view
   * against the field's declared type before it is assigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pkg_checkin_selectExpressAreaBtn, "field 'mSelectAreaBtn'");
    // mSelectAreaBtn is declared as a plain View, so unlike the other fields it needs no castView
    // step.
    target.mSelectAreaBtn = view;
    view = finder.findRequiredView(source, R.id.pkg_checkin_expressAreaNameTxt, "field 'mAreaNameTxt'");
    target.mAreaNameTxt = (TextView) finder.castView(view, R.id.pkg_checkin_expressAreaNameTxt, "field 'mAreaNameTxt'");
    view = finder.findRequiredView(source, R.id.pkg_checkin_packageOrderTxt, "field 'mPackageOrderTxt'");
    target.mPackageOrderTxt = (TextView) finder.castView(view, R.id.pkg_checkin_packageOrderTxt, "field 'mPackageOrderTxt'");
    view = finder.findRequiredView(source, R.id.pkg_checkin_receiverPhoneTxt, "field 'mReceiverPhoneTxt'");
    target.mReceiverPhoneTxt = (EditText) finder.castView(view, R.id.pkg_checkin_receiverPhoneTxt, "field 'mReceiverPhoneTxt'");
    view = finder.findRequiredView(source, R.id.pkg_checkin_receiverRoomTxt, "field 'mReceiverRoomTxt'");
    target.mReceiverRoomTxt = (EditText) finder.castView(view, R.id.pkg_checkin_receiverRoomTxt, "field 'mReceiverRoomTxt'");
    view = finder.findRequiredView(source, R.id.pkg_checkin_remarksTxt, "field 'mRemarksTxt'");
    target.mRemarksTxt = (EditText) finder.castView(view, R.id.pkg_checkin_remarksTxt, "field 'mRemarksTxt'");
    view = finder.findRequiredView(source, R.id.pkg_checkin_freeDayCountTxt, "field 'mFreeDayCountTxt'");
    target.mFreeDayCountTxt = (EditText) finder.castView(view, R.id.pkg_checkin_freeDayCountTxt, "field 'mFreeDayCountTxt'");
    view = finder.findRequiredView(source, R.id.pkg_checkin_dailyKeepFeeTxt, "field 'mDailyKeepFeeTxt'");
    target.mDailyKeepFeeTxt = (EditText) finder.castView(view, R.id.pkg_checkin_dailyKeepFeeTxt, "field 'mDailyKeepFeeTxt'");
    view = finder.findRequiredView(source, R.id.pkg_checkin_linLayout, "field 'mlinLayout'");
    target.mlinLayout = (LinearLayout) finder.castView(view, R.id.pkg_checkin_linLayout, "field 'mlinLayout'");
  }

  /**
   * Nulls exactly the nine fields that bind sets, so views of a discarded layout are no longer
   * reachable through the activity.
   */
  @Override public void unbind(T target) {
    target.mSelectAreaBtn = null;
    target.mAreaNameTxt = null;
    target.mPackageOrderTxt = null;
    target.mReceiverPhoneTxt = null;
    target.mReceiverRoomTxt = null;
    target.mRemarksTxt = null;
    target.mFreeDayCountTxt = null;
    target.mDailyKeepFeeTxt = null;
    target.mlinLayout = null;
  }
}
