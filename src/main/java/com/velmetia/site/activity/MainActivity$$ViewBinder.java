/*
 * Wires MainActivity's layout views into its fields and click handlers. bind looks up each id in
 * the source, casts it to the field's type and stores it on the target, and attaches a debouncing
 * listener that forwards clicks to the matching target method; unbind later clears the stored
 * fields. Only bt_connection both fills a field and forwards clicks.
 */
package com.velmetia.site.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velmetia.site.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws, naming the quoted field or method, when the id is absent
   * from source, so every id here must exist in the inflated layout; the quoted text only feeds
   * that message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_ptr_frame, "field 'mPtrFrame'");
    target.mPtrFrame = (SwipeRefreshLayout) finder.castView(view, R.id.main_ptr_frame, "field 'mPtrFrame'");
    view = finder.findRequiredView(source, R.id.compete_order_count, "field 'mCompeteOrderCount'");
    target.mCompeteOrderCount = (TextView) finder.castView(view, R.id.compete_order_count, "field 'mCompeteOrderCount'");
    view = finder.findRequiredView(source, R.id.common_order_count, "field 'mCommonOrderCount'");
    target.mCommonOrderCount = (TextView) finder.castView(view, R.id.common_order_count, "field 'mCommonOrderCount'");
    view = finder.findRequiredView(source, R.id.my_service_list, "field 'mServiceListCount'");
    target.mServiceListCount = (TextView) finder.castView(view, R.id.my_service_list, "field 'mServiceListCount'");
    view = finder.findRequiredView(source, R.id.my_order_count, "field 'mMyOrderCount'");
    target.mMyOrderCount = (TextView) finder.castView(view, R.id.my_order_count, "field 'mMyOrderCount'");
    // One lookup serves both the field and the listener, which is why the description names both
    // and the same view gets the cast and the click handler.
    view = finder.findRequiredView(source, R.id.bt_connection, "field 'bt_connection' and method 'onclidk7'");
    target.bt_connection = (Button) finder.castView(view, R.id.bt_connection, "field 'bt_connection'");
    // DebouncingOnClickListener passes a click on to doClick and drops quick repeat taps until it
    // resets.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclidk7(p0);
      }
    });
    // Views used only for clicks are not stored on the target; the reused local just carries the
    // listener.
    view = finder.findRequiredView(source, R.id.button, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button2, "method 'onClick2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button3, "method 'onClick3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick3(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button4, "method 'onClick4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick4(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button5, "method 'onClick5'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick5(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button6, "method 'onClick6'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick6(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_tool_box, "method 'onClick8'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick8(p0);
      }
    });
  }

  /**
   * Nulls the six fields bind stored, so the activity stops holding those views; the click
   * listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mPtrFrame = null;
    target.mCompeteOrderCount = null;
    target.mCommonOrderCount = null;
    target.mServiceListCount = null;
    target.mMyOrderCount = null;
    target.bt_connection = null;
  }
}
