/*
 * Asks the server for a scan-to-pay code for the order the view reports, then hands the result to
 * the view. The view supplies the order id and gets one callback per sent request: the code string
 * on success, or an error. When the order id is blank, no request is sent and no callback fires.
 * The code is read from the codeUrl field first, falling back to qr_code.
 */
package com.velmetia.site.presenter;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.IScanPayGenerateView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.JsonUtil;
import com.velmetia.site.util.StringUtils;

import java.util.HashMap;

public class ScanPayGeneratorPresenter extends BaseModelPresenter {
    /**
     * Built once, at class load, from getBaseUrl(), so the value getBaseUrl() returns later is not
     * picked up.
     */
    private static final String URL_GET_SCAN_PAY_URL = getBaseUrl() + "/app/pay/orderPayment.do";

    IScanPayGenerateView mView;
    /**
     * Values sent as payCode; WEIXIN_NATIVE_PAY is the default when no code is given.
     */
    public static final String PAY_CODE_ALI = "ALI_NATIVE_PAY";
    public static final String PAY_CODE_WEIXIN = "WEIXIN_NATIVE_PAY";

    public ScanPayGeneratorPresenter(IScanPayGenerateView pView) {
        mView = pView;
    }

    public void generateScanPayUrl() {
        // Passes null, so the request goes out with PAY_CODE_WEIXIN.
        generateScanPayUrl(null);
    }

    public void generateScanPayUrl(String pPayCode) {
        String orderId = mView.getOrderId();
        if (!StringUtils.isBlank(orderId)) {
            HashMap<String, String> lParams = new HashMap<>();
            lParams.put("orderId", orderId);
            // A blank pPayCode, such as null or "", falls back to PAY_CODE_WEIXIN.
            lParams.put("payCode", StringUtils.isBlank(pPayCode) ? PAY_CODE_WEIXIN : pPayCode);
            lParams.put("sourceType", "app");
            BasePostRequest request = new BasePostRequest(URL_GET_SCAN_PAY_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (hasError(response)) {
                                mView.onScanPayGenerateError(getError());
                            } else {
                                String codeUrl = JsonUtil.getString(response, "codeUrl", "");
                                // If codeUrl is missing or empty, qr_code is used instead; when
                                // both are absent the view receives "" rather than an error.
                                if (TextUtils.isEmpty(codeUrl)) {
                                    String qrCode = JsonUtil.getString(response, "qr_code", "");
                                    mView.onScanPayGenerate(qrCode);
                                } else {
                                    mView.onScanPayGenerate(codeUrl);
                                }

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport failures map to the generic network error, and the VolleyError is
                    // not passed on.
                    mView.onScanPayGenerateError(DabaiError.getNetworkError());
                }
            }, lParams);
            VolleyUtil.syncRequest(request);
        }
    }
}
