/*
 * Two posts to the water card services share one listener. getWaterCardList sends a community id
 * and delivers the whole answer parsed as OrderBuy. buyWater posts a caller-built order and
 * delivers the new order id. Each flow has its own result and error callbacks, and both use the
 * generic network error when the request fails in transport.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.OrderBuy;
import com.velmetia.site.model.IWaterCartListModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;

/**
 * 水卡: lists the water cards on sale in a community and orders water cards for a resident.
 */
public class WaterCardListModel extends BaseModel implements IWaterCartListModel {
    /**
     * Both URLs are built on getNewUrl().
     */
    private static final String URL_WATER_CARD_LIST = getNewUrl() + "/waterCard/listSiteCard";
    private static final String URL_BUY_WATER = getNewUrl() + "/waterCard/buyWaterCard";

    private IWaterCartListModel.OnGetWaterCardListListener mListener;

    public WaterCardListModel(IWaterCartListModel.OnGetWaterCardListListener pListener) {
        mListener = pListener;
    }

    /**
     * @param pCommunityId the community whose cards are listed (CreateBuyOrderActivity passes the
     *                     selected community id)
     */
    @Override
    public void getWaterCardList(String pCommunityId) {
        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("communityId", pCommunityId);

        BasePostRequest request = new BasePostRequest(URL_WATER_CARD_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mListener.onGetWaterCardListError(getError());
                        } else {
                            // The whole body is mapped onto OrderBuy, with no field extracted
                            // first.
                            OrderBuy orderBuy = JsonUtil.parseJsonObj(response, OrderBuy.class);
                            mListener.onGetWaterCardListResult(orderBuy);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListener.onGetWaterCardListError(DabaiError.getNetworkError());
                    }
                }, lParams);
        syncRequest(request);
    }

    /**
     * @param pParams the order as the caller builds it (siteCardIds, communityId, mobile, roomNum)
     */
    @Override
    @SuppressWarnings("unchecked")
    public void buyWater(HashMap pParams) {
        // The raw map goes where Map<String, String> is expected, hence the suppressed unchecked
        // warning, so keys and values must be strings. The map is posted as given, with null
        // values left out and the login token added when it has no login field.
        BasePostRequest request = new BasePostRequest(URL_BUY_WATER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mListener.onBuyWaterError(getError());
                        } else {
                            // With "" as the fallback, a success body without orderId still
                            // reports success, with an empty id.
                            mListener.onBuyWaterResult(JsonUtil.getString(response, "orderId", ""));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListener.onBuyWaterError(DabaiError.getNetworkError());
                    }
                }, pParams);
        syncRequest(request);
    }
}
