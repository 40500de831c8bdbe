/*
 * Connects a NewOrderActivity to its layout. bind finds seven views by ID, casts each to its
 * TextView, EditText or Button type and stores it on the target, and unbind sets all seven fields
 * back to null. Five of them (address, phone, booking time, service type and confirm) also get a
 * click listener that forwards to the target's onClick, where the view ID picks the action. Room
 * number and description are input fields only.
 */
package com.velmetia.site.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velmetia.site.R;

public class NewOrderActivity$$ViewBinder<T extends NewOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description in its message when the layout lacks the
    // ID, so a renamed ID shows up at bind time rather than as a later null field.
    view = (View) finder.findRequiredView(source, R.id.order_address, "field 'mOrderAddress' and method 'onClick'");
    target.mOrderAddress = (TextView) finder.castView(view, R.id.order_address, "field 'mOrderAddress'");
    // Each listener is a DebouncingOnClickListener, so a fast second tap on any of these views is
    // ignored and cannot start the same action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.order_user_phone, "field 'mOrderUserPhone' and method 'onClick'");
    target.mOrderUserPhone = (TextView) finder.castView(view, R.id.order_user_phone, "field 'mOrderUserPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.order_room_number, "field 'mOrderRoomNumber'");
    target.mOrderRoomNumber = (EditText) finder.castView(view, R.id.order_room_number, "field 'mOrderRoomNumber'");
    view = (View) finder.findRequiredView(source, R.id.order_book_time, "field 'mOrderBookTime' and method 'onClick'");
    target.mOrderBookTime = (TextView) finder.castView(view, R.id.order_book_time, "field 'mOrderBookTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.order_type, "field 'mOrderType' and method 'onClick'");
    target.mOrderType = (TextView) finder.castView(view, R.id.order_type, "field 'mOrderType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.order_ensure, "field 'mOrderEnsure' and method 'onClick'");
    target.mOrderEnsure = (Button) finder.castView(view, R.id.order_ensure, "field 'mOrderEnsure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.order_description, "field 'mOrderDescription'");
    target.mOrderDescription = (EditText) finder.castView(view, R.id.order_description, "field 'mOrderDescription'");
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mOrderAddress = null;
    target.mOrderUserPhone = null;
    target.mOrderRoomNumber = null;
    target.mOrderBookTime = null;
    target.mOrderType = null;
    target.mOrderEnsure = null;
    target.mOrderDescription = null;
  }
}
