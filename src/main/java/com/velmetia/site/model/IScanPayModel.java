/*
 * Declares one void scan payment taking seven strings, amount included, and a listener receiving a
 * trade number or a DabaiError.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;

public interface IScanPayModel {
    void onScanPay(String pPayCode, String pOrderId, String pPaymentCode, String pOrderAmount, String pReqSource,String pPaymentTypes,String pChannelSn);

    interface OnScanPayListener {
        void onPaySuccess(String pTradeNo);
        void onPayFail(DabaiError pError);
    }

}
