/*
 * Fetches the community's parking payment channels and delivers them with a leading catch-all
 * entry. The login token is the only parameter. A server error passes getError(), and a transport
 * failure passes a network error built from the VolleyError.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ParkOrderTypeListItem;
import com.velmetia.site.model.IGetParkOrderTypeListModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取车辆缴费订单类型列表
 */

public class GetParkOrderTypeListModel extends BaseModel implements IGetParkOrderTypeListModel {
    private static final String URL_GET_CHANNEL =
            getBaseUrl() + "/payRecord4B/getCommunityPayChannel";
    private GetOrderTypeListListener mListener;

    public GetParkOrderTypeListModel(GetOrderTypeListListener pListener) {
        mListener = pListener;
    }

    @Override
    public void getOrderTypeList() {
        //拼装网络请求参数
        HashMap<String, String> lParams = new HashMap<>();
        // The token is read from AppSetting at call time, so each request uses whatever token is
        // current.
        lParams.put("token", AppSetting.getInstance().getLoginToken());
        //创建接口请求类
        BasePostRequest request = new BasePostRequest(URL_GET_CHANNEL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mListener.onGetOrderTypeListFail(getError());
                        } else {
                            ArrayList<ParkOrderTypeListItem> payChannelList =
                                    JsonUtil.parseJson2List(response, ParkOrderTypeListItem.class);
                            // A synthetic first item with an empty channel code is inserted at
                            // index 0, so three server channels reach the listener as four items
                            // with this one first.
                            ParkOrderTypeListItem item = new ParkOrderTypeListItem();
                            item.setPayChannelCode("");
                            item.setPayChannel("全部分类");
                            payChannelList.add(0, item);
                            mListener.onGetOrderTypeListSuccess(payChannelList);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unlike most models here, this passes the VolleyError to getNetworkError.
                        mListener.onGetOrderTypeListFail(DabaiError.getNetworkError(error));
                    }
                }, lParams);
        // Calls VolleyUtil.syncRequest directly instead of the inherited syncRequest that the
        // other models use.
        VolleyUtil.syncRequest(request);
    }
}
