/*
 * Posts platform=android to the version service and delivers the whole response body parsed as a
 * Version; no version comparison happens here. Server errors and network failures both arrive
 * through onCheckFail.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.Version;
import com.velmetia.site.model.IUpdateModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;

/**
 * 检查新版本: asks for the latest Android version of the app. The caller compares its version code.
 */
public class UpdateModel extends BaseModel implements IUpdateModel {
    private static final String URL_CHECK_VERSION = getBaseUrl() + "/appVersion/getLatestVersion";

    private IUpdateModel.CheckListener mListener;

    public UpdateModel(IUpdateModel.CheckListener pListener) {
        mListener = pListener;
    }

    @Override
    public void checkAppVersion() {
        HashMap<String, String> lParams = new HashMap<>();
        // The only field set here; the login token is added by BasePostRequest when one is stored.
        lParams.put("platform", "android");

        BasePostRequest request = new BasePostRequest(URL_CHECK_VERSION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mListener.onCheckFail(getError());
                        } else {
                            // The whole body, not a nested field, is mapped onto Version.
                            Version version = JsonUtil.parseJsonObj(response, Version.class);
                            mListener.onCheckResponse(version);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure uses the generic network error, so callers handle it
                        // through the same callback as a server error.
                        mListener.onCheckFail(DabaiError.getNetworkError());
                    }
                }, lParams);
        syncRequest(request);
    }
}
