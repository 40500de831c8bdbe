/*
 * Posts one page request for a given order type and hands the parsed ServiceOrderList back,
 * choosing the listener callback by page number. The anonymous response listener reads the page
 * number after the call returns, which is why the parameter is final. Failures from the server and
 * from the network share one error callback whatever the page.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ServiceOrderList;
import com.velmetia.site.model.IServiceOrderModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;

/**
 * 上门收款订单列表: pages through the service orders of one type (TYPE_NEED, TYPE_RECEIPT,
 * TYPE_FINISH), 10 per page. Page 1 reports through onGetServiceOrderList, later pages through
 * onGetServiceOrderMore.
 */
public class ServiceOrderModel extends BaseModel implements IServiceOrderModel {
    private static final String URL_SERVICE_ORDER_LIST = getNewUrl() + "/order/app/listServiceOrder";

    private static final int PAGE_SIZE = 10;

    private IServiceOrderModel.OnServiceOrderModelListener mListener;

    public ServiceOrderModel(IServiceOrderModel.OnServiceOrderModelListener pListener) {
        mListener = pListener;
    }

    @Override
    public void getServiceOrderList(final int pPage, String pOrderType) {
        HashMap<String, String> lParams = new HashMap<>();
        // pOrderType is sent unchanged as orderType, and pPage becomes pageNum, so page 3 posts
        // pageNum=3 with numPerPage=10.
        lParams.put("orderType", pOrderType);
        lParams.put("pageNum", String.valueOf(pPage));
        lParams.put("numPerPage", String.valueOf(PAGE_SIZE));

        BasePostRequest request = new BasePostRequest(URL_SERVICE_ORDER_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mListener.onGetServiceOrderListError(getError());
                        } else {
                            ServiceOrderList list = JsonUtil.parseJsonObj(response, ServiceOrderList.class);
                            // Only exactly 1 counts as a first page; 0, a negative value or any
                            // larger value goes to onGetServiceOrderMore.
                            if (1 == pPage) {
                                mListener.onGetServiceOrderList(list);
                            } else {
                                mListener.onGetServiceOrderMore(list);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure on a later page reports through the same callback as
                        // one on page 1, so the listener is not told which page failed.
                        mListener.onGetServiceOrderListError(DabaiError.getNetworkError());
                    }
                }, lParams);
        syncRequest(request);
    }
}
