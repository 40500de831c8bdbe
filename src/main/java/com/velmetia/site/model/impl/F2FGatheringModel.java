/*
 * Handles in-person payment collection in two server calls: validatePayCode checks a payment code,
 * and f2fGathering records the collection for an order with a remark. Both post an orderNumber
 * parameter. Each reports success or failure through its own pair of methods on the listener held
 * from construction. Server-reported errors pass on getError(), and transport failures pass the
 * generic network error.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.IF2FGatheringModel;
import com.velmetia.site.network.BasePostRequest;

import java.util.HashMap;

/**
 * 当面收款Model
 */

public class F2FGatheringModel extends BaseModel implements IF2FGatheringModel {
    private static final String URL_VALIDATE_PAY_CODE =
            getNewUrl() + "/order/app/flashCode/validate";
    private static final String URL_F2F_GATHERING = getNewUrl() + "/order/app/merchantReceive";

    private OnF2fGatheringListener mListener;

    public F2FGatheringModel(OnF2fGatheringListener pListener) {
        mListener = pListener;
    }

    @Override
    public void validatePayCode(final String pPayCode) {
        //拼装网络请求参数
        HashMap<String, String> lParams = new HashMap<>();
        // The payment code is sent under the key orderNumber, the same key f2fGathering uses for
        // its order number.
        lParams.put("orderNumber", pPayCode);
        //创建接口请求类
        BasePostRequest request = new BasePostRequest(URL_VALIDATE_PAY_CODE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mListener.onValidatePayCodeError(getError());
                        } else {
                            // pPayCode is final so this anonymous callback can capture it. On
                            // success the code is handed back unchanged.
                            mListener.onValidatePayCodeSuccess(pPayCode);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListener.onValidatePayCodeError(DabaiError.getNetworkError());
                    }
                }, lParams);
        syncRequest(request);
    }

    @Override
    public void f2fGathering(String pOrderNumber, String pRemarks) {
        //拼装网络请求参数
        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("orderNumber", pOrderNumber);
        // The remark is sent as afterSalesRemark and goes into the map as given, with no empty
        // check.
        lParams.put("afterSalesRemark", pRemarks);
        //创建接口请求类
        BasePostRequest request = new BasePostRequest(URL_F2F_GATHERING,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mListener.onF2fGatheringError(getError());
                        } else {
                            mListener.onF2fGatheringSuccess();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Uses the no-argument network error, so the VolleyError detail is not
                        // passed on.
                        mListener.onF2fGatheringError(DabaiError.getNetworkError());
                    }
                }, lParams);
        syncRequest(request);
    }
}
