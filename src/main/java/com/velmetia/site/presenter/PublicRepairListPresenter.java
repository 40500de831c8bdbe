/*
 * Fetches public repair orders one page of ten at a time, filtered by repair phone and provider,
 * and reports them to an IMyOrdersView. The reply is parsed as a MyOrderListEntity. Page 1 goes to
 * onGetMyOrdersList and other pages go to onGetMyOrdersListMore. Every reply, whether success,
 * server error or network failure, first hides the loading indicator. The orderDetail field is a
 * plain holder with a getter and setter that the request code does not read.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.IMyOrdersView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.MyOrderListEntity;
import com.velmetia.site.entity.OrderDetail;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;

public class PublicRepairListPresenter extends BaseModel {
    private static final String URL_PUBLIC_REPAIR = getBaseUrl() + "/homeRepair/listRepairByPage";
    final int NUM_PER_PAGE = 10;

    Context mContext;
    IMyOrdersView mView;

    OrderDetail orderDetail;


    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public PublicRepairListPresenter(Context pContext, IMyOrdersView pView) {
        mContext = pContext;
        mView = pView;
    }

    /**
     * The view is called in both callbacks without a null check, so it must be set for as long as
     * a request can still answer.
     */
    public void getPublicRepairList(final int pPageNum, String repairPhone,String providerId) {
        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("numPerPage", "" + NUM_PER_PAGE);
        lParams.put("pageNum", "" + pPageNum);
        // The repair type and sort order are fixed, so only PUBLIC_REPAIR orders are returned, in
        // ascending order.
        lParams.put("repairType", "PUBLIC_REPAIR");
        lParams.put("orderType", "asc");
        // A null phone or provider id is sent as the text "null" because of the string
        // concatenation.
        lParams.put("repairPhone", "" + repairPhone);
        lParams.put("providerId", "" + providerId);


        BasePostRequest request = new BasePostRequest(URL_PUBLIC_REPAIR, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The indicator is hidden before branching, so it disappears on success and on a
                // server error alike.
                mView.hiddenLoading();
                if (hasError(response)) {
                    mView.onGetMyOrdersError(getError());
                } else {

                    MyOrderListEntity result = JsonUtil.parseJsonObj(response, MyOrderListEntity.class);



                    // Pages are 1-based: page 1 replaces the list, and for example page 3 goes to
                    // onGetMyOrdersListMore.
                    if (1 == pPageNum) {
                        mView.onGetMyOrdersList(result);
                    } else {
                        mView.onGetMyOrdersListMore(result);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mView.hiddenLoading();
                mView.onGetMyOrdersError(DabaiError.getNetworkError(error));
            }
        }, lParams);
        VolleyUtil.syncRequest(request);
    }
}
