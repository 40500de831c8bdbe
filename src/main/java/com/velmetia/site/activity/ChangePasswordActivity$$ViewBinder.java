/*
 * Binds ChangePasswordActivity's three password fields and its confirm button to views found in
 * source, and clears those fields on unbind.
 */
package com.velmetia.site.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velmetia.site.R;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not found, and the quoted text names the field in that
    // failure.
    view = finder.findRequiredView(source, R.id.change_pwd_oldPasswordTxt, "field 'mOldPasswordTxt'");
    target.mOldPasswordTxt = finder.castView(view, R.id.change_pwd_oldPasswordTxt, "field 'mOldPasswordTxt'");
    view = finder.findRequiredView(source, R.id.change_pwd_newPasswordTxt, "field 'mNewPasswordTxt'");
    target.mNewPasswordTxt = finder.castView(view, R.id.change_pwd_newPasswordTxt, "field 'mNewPasswordTxt'");
    view = finder.findRequiredView(source, R.id.change_pwd_newPasswordConfirmTxt, "field 'mNewPasswordConfirmTxt'");
    target.mNewPasswordConfirmTxt = finder.castView(view, R.id.change_pwd_newPasswordConfirmTxt, "field 'mNewPasswordConfirmTxt'");
    view = finder.findRequiredView(source, R.id.change_pwd_confirmBtn, "method 'onClick'");
    // DebouncingOnClickListener ignores clicks arriving right after a handled one, then forwards
    // to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the confirm button keeps its listener.
   */
  @Override public void unbind(T target) {
    target.mOldPasswordTxt = null;
    target.mNewPasswordTxt = null;
    target.mNewPasswordConfirmTxt = null;
  }
}
