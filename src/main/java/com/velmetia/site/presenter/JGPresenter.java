/*
 * Registers this device's push registration ID with the server by posting it as xgToken to the
 * xgRegister endpoint built from getBaseUrl().
 */
package com.velmetia.site.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;

import java.util.HashMap;

public class JGPresenter extends BaseModel {
    private static final String URL_XG_REGISTER = getBaseUrl()+"/responser/xgRegister";

    public void xgRegister(String registrationID){
        HashMap<String, String> lParams = new HashMap<String, String>();
        // Concatenating with the empty string turns a null ID into the text "null" rather than a
        // null map value.
        lParams.put("xgToken", "" + registrationID);

        // Neither callback passes anything back, so the caller gets no signal of whether
        // registration succeeded.
        BasePostRequest lRequest = new BasePostRequest(URL_XG_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String pResponse) {
                        if (hasError(pResponse)) {
                            return;
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError pError) {

            }

        }, lParams);
        VolleyUtil.syncRequest(lRequest);
    }
}
