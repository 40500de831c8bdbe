/*
 * Posts the push token in the field xgToken and reports success without data. Both server and
 * network errors go through onSetXGTokenError.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.IXGTokenModel;
import com.velmetia.site.network.BasePostRequest;

import java.util.HashMap;

/**
 * Registers this device's push token for the logged-in operator (same service as JGPresenter).
 */
public class XGTokenModel extends BaseModel implements IXGTokenModel {
    private static final String URL_XG_REGISTER = getBaseUrl() + "/responser/xgRegister";

    private IXGTokenModel.OnXGTokenListener mListener;

    public XGTokenModel(IXGTokenModel.OnXGTokenListener pListener) {
        mListener = pListener;
    }

    @Override
    public void setXGToken(String pToken) {
        HashMap<String, String> lParams = new HashMap<>();
        // Concatenating with "" turns a null token into the text "null", so the field is always
        // sent, since BasePostRequest omits only null values.
        lParams.put("xgToken", "" + pToken);

        BasePostRequest request = new BasePostRequest(URL_XG_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mListener.onSetXGTokenError(getError());
                        } else {
                            // The response body is not read on success.
                            mListener.onSetXGToken();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListener.onSetXGTokenError(DabaiError.getNetworkError());
                    }
                }, lParams);
        syncRequest(request);
    }
}
