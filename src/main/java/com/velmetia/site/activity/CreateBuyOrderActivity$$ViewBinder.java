/*
 * Connects the six @Bind fields of CreateBuyOrderActivity to their views and routes clicks from
 * three of those views to its onClick. bind looks up each id in the given source, casts the view
 * to the field's type and assigns it. unbind clears the same fields.
 */
package com.velmetia.site.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velmetia.site.R;

public class CreateBuyOrderActivity$$ViewBinder<T extends CreateBuyOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is missing from the layout, so
    // every field is non-null once bind finishes. The text names the field and method for that
    // error message.
    view = finder.findRequiredView(source, R.id.buy_order_address, "field 'mOrderAddress' and method 'onClick'");
    target.mOrderAddress = finder.castView(view, R.id.buy_order_address, "field 'mOrderAddress'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.buy_order_user_phone, "field 'mOrderUserPhone' and method 'onClick'");
    target.mOrderUserPhone = finder.castView(view, R.id.buy_order_user_phone, "field 'mOrderUserPhone'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Room number, total price and the list view are bound as fields only, with no click listener.
    view = finder.findRequiredView(source, R.id.buy_order_room_number, "field 'mOrderRoomNumber'");
    target.mOrderRoomNumber = finder.castView(view, R.id.buy_order_room_number, "field 'mOrderRoomNumber'");
    view = finder.findRequiredView(source, R.id.buy_totle_price, "field 'mTotlePrice'");
    target.mTotlePrice = finder.castView(view, R.id.buy_totle_price, "field 'mTotlePrice'");
    view = finder.findRequiredView(source, R.id.settle_button, "field 'mSettleButton' and method 'onClick'");
    target.mSettleButton = finder.castView(view, R.id.settle_button, "field 'mSettleButton'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.buy_order_list_view, "field 'mOrderListView'");
    target.mOrderListView = finder.castView(view, R.id.buy_order_list_view, "field 'mOrderListView'");
  }

  /**
   * Only the fields are nulled here; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mOrderAddress = null;
    target.mOrderUserPhone = null;
    target.mOrderRoomNumber = null;
    target.mTotlePrice = null;
    target.mSettleButton = null;
    target.mOrderListView = null;
  }
}
