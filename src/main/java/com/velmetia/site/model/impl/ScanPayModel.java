package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.IScanPayModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;

/**
 * 通用收款: creates a general-collection payment order and reports its order id, which the QR pay
 * page (#!/payQrcode) is opened with. Same service as PayModel.getOrderId, with its own order type.
 */
public class ScanPayModel extends BaseModel implements IScanPayModel {
    private static final String URL_UNIVERSAL_PAYMENT = getBaseUrl() + "/app/pay/universalPayment";

    private IScanPayModel.OnScanPayListener mListener;

    public ScanPayModel(IScanPayModel.OnScanPayListener pListener) {
        mListener = pListener;
    }

    /**
     * The arguments come in the order ScanPayPresenter.scanPay passes them.
     *
     * @param pPhone       payer's phone
     * @param pMoney       amount
     * @param pDesc        description
     * @param pReceiveType the chosen receive type (ReceiveType.receiveTypeId)
     * @param pReqSource   always "" from the presenter
     * @param pCommunityId community the money is collected for
     * @param pPayCode     WEIXIN_NATIVE_PAY or ALI_NATIVE_PAY
     */
    @Override
    public void onScanPay(String pPhone, String pMoney, String pDesc, String pReceiveType, String pReqSource,
                          String pCommunityId, String pPayCode) {
        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("orderType", "GENERAL_COLLECTION");
        lParams.put("sourceType", "app");
        lParams.put("serviceName", "通用收款");
        lParams.put("userPhone", pPhone);
        lParams.put("price", pMoney);
        lParams.put("remark", pDesc);
        lParams.put("receiveTypeId", pReceiveType);
        lParams.put("reqSource", pReqSource);
        lParams.put("communityId", pCommunityId);
        lParams.put("payCode", pPayCode);

        BasePostRequest request = new BasePostRequest(URL_UNIVERSAL_PAYMENT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mListener.onPayFail(getError());
                        } else {
                            mListener.onPaySuccess(JsonUtil.getString(response, "orderId", ""));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListener.onPayFail(DabaiError.getNetworkError());
                    }
                }, lParams);
        syncRequest(request);
    }
}
