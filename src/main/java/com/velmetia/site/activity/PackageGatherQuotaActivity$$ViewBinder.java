/*
 * Wires the views and listeners of a PackageGatherQuotaActivity. bind looks up each required view
 * in source by id, casts it into the matching field of target, and attaches listeners that forward
 * item clicks and button clicks to the target's onItemClick and onClick. unbind clears the seven
 * view fields again. bind has to run after the layout is set, because findRequiredView throws when
 * an id has no view.
 */
package com.velmetia.site.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;

import java.util.ArrayList;
import java.util.List;

public class PackageGatherQuotaActivity$$ViewBinder<T extends PackageGatherQuotaActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted third argument of each lookup only names the field or method in the error that is
    // raised when the view is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.pkg_gather_quota_customerNameTxt, "field 'mCustomerNameTxt'");
    target.mCustomerNameTxt = finder.castView(view, R.id.pkg_gather_quota_customerNameTxt, "field 'mCustomerNameTxt'");
    view = finder.findRequiredView(source, R.id.pkg_gather_quota_customerPhoneTxt, "field 'mCustomerPhoneTxt'");
    target.mCustomerPhoneTxt = finder.castView(view, R.id.pkg_gather_quota_customerPhoneTxt, "field 'mCustomerPhoneTxt'");
    view = finder.findRequiredView(source, R.id.pkg_gather_quota_customerRoomNumberTxt, "field 'mCustomerRoomNumberTxt'");
    target.mCustomerRoomNumberTxt = finder.castView(view, R.id.pkg_gather_quota_customerRoomNumberTxt, "field 'mCustomerRoomNumberTxt'");
    view = finder.findRequiredView(source, R.id.pkg_gather_quota_customerAddressTxt, "field 'mCustomerAddressTxt'");
    target.mCustomerAddressTxt = finder.castView(view, R.id.pkg_gather_quota_customerAddressTxt, "field 'mCustomerAddressTxt'");
    // The list view is looked up once and serves both the field and the item-click listener, so
    // its description names both.
    view = finder.findRequiredView(source, R.id.pkg_gather_quota_packageGatherItemListView, "field 'mQuotaItemListView' and method 'onItemClick'");
    target.mQuotaItemListView = finder.castView(view, R.id.pkg_gather_quota_packageGatherItemListView, "field 'mQuotaItemListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          
          // Boxes the four callback arguments in call order, with p2 and p3 autoboxed as Integer
          // and Long. It passes them to MobileDispatcher.monitorListener with the listener class,
          // method name and signature before the click reaches the activity.
          List<Object> args = new ArrayList<Object>();
          args.add(p0);
          args.add(p1);
          args.add(p2);
          args.add(p3);
          MobileDispatcher.monitorListener(args, "com/velmetia/site/activity/PackageGatherQuotaActivity$$ViewBinder$1", "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
          // The target receives exactly the arguments the list delivered, so its position indexes
          // the adapter.
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.pkg_gather_quota_totalAmountTxt, "field 'mTotalAmountTxt'");
    target.mTotalAmountTxt = finder.castView(view, R.id.pkg_gather_quota_totalAmountTxt, "field 'mTotalAmountTxt'");
    view = finder.findRequiredView(source, R.id.pkg_gather_quota_itemCountTxt, "field 'mTotalCountTxt'");
    target.mTotalCountTxt = finder.castView(view, R.id.pkg_gather_quota_itemCountTxt, "field 'mTotalCountTxt'");
    view = finder.findRequiredView(source, R.id.pkg_gather_quota_addItemBtn, "method 'onClick'");
    // A DebouncingOnClickListener ignores further clicks until the main thread re-enables it after
    // the current one. A quick double tap on this button therefore reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both buttons forward to the same target.onClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.pkg_gather_quota_submitBtn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields assigned in bind are cleared; the listeners set in bind stay attached to the
    // views.
    target.mCustomerNameTxt = null;
    target.mCustomerPhoneTxt = null;
    target.mCustomerRoomNumberTxt = null;
    target.mCustomerAddressTxt = null;
    target.mQuotaItemListView = null;
    target.mTotalAmountTxt = null;
    target.mTotalCountTxt = null;
  }
}
