/*
 * Requests the site system configuration with an empty POST and delivers it to an
 * IGetSiteSysConfigView. A response flagged by hasError goes to onGetSiteSysConfigError with
 * getError(). Otherwise the body is parsed into a DabaiSiteSysConfig and passed to
 * onGetSiteSysConfig. A Volley failure becomes a network DabaiError built from the VolleyError.
 */
package com.velmetia.site.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.IGetSiteSysConfigView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiSiteSysConfig;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;

public class GetSiteSysConfigPresenter extends BaseModelPresenter {
    IGetSiteSysConfigView mView;
    /**
     * Static final, so it is built once from getNewUrl() at class initialisation.
     */
    private static final String URL_GET_SITE_SYS_CONFIG = getNewUrl() + "/expressBusinessPcController/findSiteSysConfig";
    public GetSiteSysConfigPresenter(IGetSiteSysConfigView pView) {
        mView = pView;
    }

    public void getSiteConfig() {
        HashMap<String, String> lParams = new HashMap<String, String>();

        BasePostRequest lRequest = new BasePostRequest(URL_GET_SITE_SYS_CONFIG,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String pResponse) {
                        if (hasError(pResponse)) {
                            mView.onGetSiteSysConfigError(getError());
                        } else {
                            // The whole response body is parsed as the config object.
                            DabaiSiteSysConfig lDabaiSiteSysConfig=JsonUtil.parseJsonObj(pResponse, DabaiSiteSysConfig.class);
                            mView.onGetSiteSysConfig(lDabaiSiteSysConfig);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError pError) {
                        mView.onGetSiteSysConfigError(DabaiError.getNetworkError(pError));
                    }
                }, lParams);

        VolleyUtil.syncRequest(lRequest);
    }
}
