/*
 * Copies five required views out of a source into the matching fields of a MainActivityV3, and
 * later clears them. bind looks up each id with findRequiredView and converts the view to the
 * field's declared type with castView. The quoted field name travels with each lookup so a failure
 * can name the field. unbind sets the same five fields to null, so the target no longer holds the
 * views.
 */
package com.velmetia.site.delingactivity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.velmetia.site.R;

public class MainActivityV3$$ViewBinder<T extends com.velmetia.site.delingactivity.MainActivityV3> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The EditText fields are filled before the two buttons, in the same order that unbind clears
    // them.
    view = finder.findRequiredView(source, R.id.et_deviceid, "field 'etDeviceid'");
    target.etDeviceid = finder.castView(view, R.id.et_deviceid, "field 'etDeviceid'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.et_result, "field 'etResult'");
    target.etResult = finder.castView(view, R.id.et_result, "field 'etResult'");
    view = finder.findRequiredView(source, R.id.btn_readLockRecord, "field 'btnReadLockRecord'");
    target.btnReadLockRecord = finder.castView(view, R.id.btn_readLockRecord, "field 'btnReadLockRecord'");
    view = finder.findRequiredView(source, R.id.btn_selectDevice, "field 'btnSelectDevice'");
    target.btnSelectDevice = finder.castView(view, R.id.btn_selectDevice, "field 'btnSelectDevice'");
  }

  @Override
  public void unbind(T target) {
    target.etDeviceid = null;
    target.etPassword = null;
    target.etResult = null;
    target.btnReadLockRecord = null;
    target.btnSelectDevice = null;
  }
}
