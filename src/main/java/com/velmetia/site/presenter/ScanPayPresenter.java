/*
 * Forwards a scan-pay request to ScanPayModel and relays the model's success or failure callback
 * to the scan-info view. The presenter registers itself as the model's listener in its
 * constructor.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.velmetia.site.activity.iview.IScanInfoView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.IScanPayModel;
import com.velmetia.site.model.impl.ScanPayModel;

public class ScanPayPresenter implements IScanPayModel.OnScanPayListener {
    private Context mContext;
    private IScanPayModel iScanPayModel;
    private IScanInfoView iScanInfoView;

    public void scanPay(String phone, String money, String desc, String type, String communityId, String payType) {
        // The fifth argument is always an empty string; the other arguments go through unchanged.
        iScanPayModel.onScanPay(phone, money, desc, type, "", communityId, payType);
    }

    public ScanPayPresenter(IScanInfoView iScanInfoView, Context context) {
        this.mContext = context;
        this.iScanInfoView = iScanInfoView;
        // The model is created here with this presenter as its listener, so scanPay can be called
        // as soon as construction ends.
        iScanPayModel = new ScanPayModel(this);
    }

    @Override
    public void onPaySuccess(String pOrderId) {
        iScanInfoView.onScanPaySuccess(pOrderId);
    }

    @Override
    public void onPayFail(DabaiError error) {
        iScanInfoView.onScanPayFail(error);
    }
}
