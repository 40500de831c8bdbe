/*
 * Posts the order id and the substituting payer's mobile to the substitute-pay service and tells
 * the listener only whether it worked. A server-reported error and a transport failure both arrive
 * through onSubstitutePayError. The first carries the error the base class reads from the body,
 * the second the generic network error, so the listener cannot tell them apart by callback alone.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.IServiceOrderActionModel;
import com.velmetia.site.network.BasePostRequest;

import java.util.HashMap;

/**
 * 代付: marks a service order as paid on behalf of the customer by the given mobile.
 */
public class ServiceOrderActionModel extends BaseModel implements IServiceOrderActionModel {
    /**
     * Built on getNewUrl(), not getBaseUrl(), like the other order and water card services in this
     * package.
     */
    private static final String URL_SUBSTITUTE_PAY = getNewUrl() + "/order/app/substitutePay";

    private IServiceOrderActionModel.OnServiceOrderActionListener mListener;

    public ServiceOrderActionModel(IServiceOrderActionModel.OnServiceOrderActionListener pListener) {
        mListener = pListener;
    }

    /**
     * The arguments come as ServiceOrderActionPresenter.substitutePay passes them.
     *
     * @param pOrderId       the service order
     * @param pReplaceMobile mobile of the one who pays instead
     */
    @Override
    public void substitutePay(String pOrderId, String pReplaceMobile) {
        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("orderId", pOrderId);
        lParams.put("replaceMobile", pReplaceMobile);

        BasePostRequest request = new BasePostRequest(URL_SUBSTITUTE_PAY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            // getError() is called only after hasError has judged this same
                            // response as failed.
                            mListener.onSubstitutePayError(getError());
                        } else {
                            // Success carries no data; the response body is not read further.
                            mListener.onSubstitutePaySuccess();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListener.onSubstitutePayError(DabaiError.getNetworkError());
                    }
                }, lParams);
        syncRequest(request);
    }
}
