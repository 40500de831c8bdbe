/*
 * Searches for service providers in a city, optionally by name, and reassigns an order to a chosen
 * provider. Each outcome is reported through its own pair of success and error callbacks on the
 * listener set at construction. The two requests are independent and share nothing beyond the
 * listener. Search results are parsed into a ProviderListEntity, while the update returns no data
 * on success.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ProviderListEntity;
import com.velmetia.site.model.IProviderModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;
import com.velmetia.site.util.StringUtils;

import java.util.HashMap;

public class ProviderModel extends BaseModel implements IProviderModel {
    //查找服务商
    private static final String URL_SEARCH_PROVIDER = getBaseUrl() + "/provider/findProvider";
    // 更新订单服务商
    private static final String URL_UPDATE_PROVIDER = getBaseUrl() + "/order/updateProvider";

    /** model层回调接口 */
    IProviderModel.OnProviderListener mListener;

    public ProviderModel(IProviderModel.OnProviderListener pListener){
        mListener = pListener;
    }

    @Override
    public void findProvider(String pCityId, String pProviderName){
        HashMap<String, String> lParams = new HashMap<>();
        // cityId is always put, even when blank or null; only providerName is optional.
        lParams.put("cityId", pCityId);
        // A blank name is left out rather than sent empty.
        if(!StringUtils.isBlank(pProviderName)){
            lParams.put("providerName", pProviderName);
        }

        BasePostRequest request = new BasePostRequest(URL_SEARCH_PROVIDER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(hasError(response)){
                            mListener.onFindProviderError(getError());
                        }else{
                            ProviderListEntity pkgInfo = JsonUtil.parseJsonObj(response, ProviderListEntity.class);
                            mListener.onFindProvider(pkgInfo);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures here call getNetworkError without passing the
                        // VolleyError detail.
                        mListener.onFindProviderError(DabaiError.getNetworkError());
                    }
                }, lParams);

        syncRequest(request);
    }

    @Override
    public void updateProvider(String pOrderId, String pProviderId){
        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("orderId", pOrderId);
        // Both ids are sent exactly as given, with no blank check.
        lParams.put("providerId", pProviderId);

        BasePostRequest request = new BasePostRequest(URL_UPDATE_PROVIDER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(hasError(response)){
                            mListener.onUpdateProviderError(getError());
                        }else{
                            // Success carries no data, so the caller must refresh any provider
                            // shown for the order itself.
                            mListener.onUpdateProviderSuccess();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // As in the search, the network error carries no VolleyError detail.
                        mListener.onUpdateProviderError(DabaiError.getNetworkError());
                    }
                }, lParams);

        syncRequest(request);
    }
}
