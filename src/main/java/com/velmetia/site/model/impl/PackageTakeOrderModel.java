/*
 * Submits an order-acceptance request for parcel receipts and reports either plain success or an
 * error to the listener set at construction. Nothing in the response body is parsed on success.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.IPackageTakeOrderModel;
import com.velmetia.site.network.BasePostRequest;

import java.util.HashMap;

/**
 * 包裹接单Model
 */
public class PackageTakeOrderModel extends BaseModel implements IPackageTakeOrderModel{
    /** 包裹接单 */
    private static final String URL_PKG_TAKE_ORDER   = getNewUrl() + "/expressBusinessController/finishExpressTaken";

    /** model层回调接口 */
    IPackageTakeOrderModel.OnPackageTakeOrderListener mListener;

    public PackageTakeOrderModel(IPackageTakeOrderModel.OnPackageTakeOrderListener pListener){
        mListener = pListener;
    }

    @Override
    public void takeOrder(String pOrderIds){
        HashMap<String,String> lParams = new HashMap<>();
        // The whole id string goes under a single key, so a caller with several ids must already
        // have combined them into this one string.
        lParams.put("pkgReceiveIdList", pOrderIds);

        BasePostRequest request = new BasePostRequest(URL_PKG_TAKE_ORDER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(hasError(response)){
                            // When hasError flags the response, the error from getError is passed
                            // on.
                            mListener.onTakeOrderError(getError());
                        }else{
                            // Success carries no data, only the fact that the server did not flag
                            // an error.
                            mListener.onTakeOrderSuccess();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // This error path passes no VolleyError detail to getNetworkError.
                        mListener.onTakeOrderError(DabaiError.getNetworkError());
                    }
                }, lParams);

        syncRequest(request);
    }
}
