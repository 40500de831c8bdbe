/*
 * Connects QrCodeGeneratorActivity to its layout: bind finds the required image view by id, casts
 * it and stores it in mQrCodeImageView.
 */
package com.velmetia.site.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.velmetia.site.R;

public class QrCodeGeneratorActivity$$ViewBinder<T extends QrCodeGeneratorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.qrcode_receipt_qrCodeImageView, "field 'mQrCodeImageView'");
    target.mQrCodeImageView = finder.castView(view, R.id.qrcode_receipt_qrCodeImageView, "field 'mQrCodeImageView'");
  }

  @Override public void unbind(T target) {
    // Clears the field so the target no longer holds the view.
    target.mQrCodeImageView = null;
  }
}
