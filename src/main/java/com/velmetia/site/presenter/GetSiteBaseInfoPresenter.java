/*
 * Loads a site's base settings as two POST requests in sequence and reports a single outcome to an
 * IGetSiteBaseInfoView. getSiteBaseInfo starts the area request. Only a successful area response
 * starts the price request, and only a successful price response calls onGetSiteBaseInfoSuccess.
 * An error at either step goes to onGetSiteBaseInfoError and stops the chain. Neither response
 * body is parsed or passed on.
 */
package com.velmetia.site.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.IGetSiteBaseInfoView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;

import java.util.HashMap;

public class GetSiteBaseInfoPresenter extends BaseModelPresenter {
    static final String URL_GET_EXPRESS_SETTING_AREA = "";
    static final String URL_GET_EXPRESS_SETTING_PRICE = "";
    IGetSiteBaseInfoView mView;
    public GetSiteBaseInfoPresenter(IGetSiteBaseInfoView pView) {
        mView = pView;
    }

    /**
     * 二次调用,获取到所有基础信息之后再回调
     */
    public void getSiteBaseInfo() {
        getExpressAreaInfoSetting();
    }

    public void getExpressAreaInfoSetting() {
        // Posted with an empty parameter map.
        HashMap<String, String> lParams = new HashMap<String, String>();

        BasePostRequest lRequest = new BasePostRequest(URL_GET_EXPRESS_SETTING_AREA,
            new Response.Listener<String>() {

                @Override
                public void onResponse(String pResponse) {
                    if (hasError(pResponse)) {
                        mView.onGetSiteBaseInfoError(getError());
                    } else {
                        // Starting the second request from the first one's success callback is
                        // what makes the two run in order.
                        getExpressPriceSetting();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError pError) {
                    // Uses the no-argument getNetworkError, so the VolleyError details are not
                    // passed to the view.
                    mView.onGetSiteBaseInfoError(DabaiError.getNetworkError());
                }
            }, lParams);

        VolleyUtil.syncRequest(lRequest);
    }

    public void getExpressPriceSetting() {
        HashMap<String, String> lParams = new HashMap<String, String>();

        BasePostRequest lRequest = new BasePostRequest(URL_GET_EXPRESS_SETTING_PRICE,
            new Response.Listener<String>() {

                @Override
                public void onResponse(String pResponse) {
                    if (hasError(pResponse)) {
                        mView.onGetSiteBaseInfoError(getError());
                    } else {
                        // Carries no data; reaching this point means both responses passed the
                        // hasError check.
                        mView.onGetSiteBaseInfoSuccess();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError pError) {
                    mView.onGetSiteBaseInfoError(DabaiError.getNetworkError());
                }
            }, lParams);

        VolleyUtil.syncRequest(lRequest);
    }
}
