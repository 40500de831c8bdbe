/*
 * Loads the paged list of evaluated orders, filtered by type, status, scores and an evaluation
 * time range, and reports it through IMyOrdersView. The two shorter getMyOrder overloads always
 * request page 1; only the page-number overload builds the request. A page-1 reply goes to
 * onGetMyOrdersList and any later page to onGetMyOrdersListMore. Server and network errors both go
 * to onGetMyOrdersError, and the loading indicator is hidden on every reply.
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
import java.util.Map;

/**
 * -----文 件 名：com.velmetia.site.presenter.EvaluatedOrderPresenter<br>
 * -----功　　能：已评价List<br>
 */

public class EvaluatedOrderPresenter extends BaseModel {
    /**
     * This endpoint serves the evaluated-order list.
     */
    private static final String URL_MY_ORDER = getBaseUrl() + "/homeRepair/myOrder";

    Context mContext;
    IMyOrdersView mView;
    OrderDetail orderDetail;
    /**
     * Page size posted as numPerPage with every request.
     */
    final int NUM_PER_PAGE = 10;

    public EvaluatedOrderPresenter(Context pContext, IMyOrdersView pView) {
        mContext = pContext;
        mView = pView;
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    /**
     * Loads page 1 without showing the loading indicator.
     */
    public void getMyOrder(String refreshTypeCode, String refreshStatusCode, String scores, String startTime, String endTime) {
        getMyOrder(refreshTypeCode, refreshStatusCode,false, scores,  startTime, endTime);
    }

    public void getMyOrder(String refreshTypeCode, String refreshStatusCode, boolean pShowLoading, String scores, String startTime, String endTime) {
        if (pShowLoading) {
            mView.showLoading();
        }
        // The indicator shown above is hidden only by the reply callbacks of this overload.
        getMyOrder(1, refreshTypeCode, refreshStatusCode,  scores,  startTime, endTime);
    }

    /**
     * 已评价列表接口
     */
    public void getMyOrder(final int pPageNum, String refreshTypeCode, String refreshStatusCode, String scores, String startTime, String endTime) {
        Map<String, String> lParams = new HashMap<>();
        lParams.put("numPerPage", "" + NUM_PER_PAGE);
        lParams.put("pageNum", "" + pPageNum);
        lParams.put("repairType", "" + refreshTypeCode);
        lParams.put("repairStatus", "" + refreshStatusCode);
        // A null score or time argument is posted as the text "null", because each value is
        // concatenated with "".
        lParams.put("scores", "" + scores);
        lParams.put("startEvaluateTime", "" + startTime);
        lParams.put("endEvaluateTime", "" + endTime);
        BasePostRequest request = new BasePostRequest(URL_MY_ORDER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Runs even when no indicator was shown, for example for loads started by the
                // overload without a loading flag.
                mView.hiddenLoading();
                if (hasError(response)) {
                    mView.onGetMyOrdersError(getError());
                } else {
                    MyOrderListEntity result = JsonUtil.parseJsonObj(response, MyOrderListEntity.class);
                    // The page number captured when the request was made decides whether the view
                    // treats the reply as a new list or as more results.
                    if (1 == pPageNum) {
                        mView.onGetMyOrdersList(result);
                    } else {
                        mView.onGetMyOrdersListMore(result);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mView.hiddenLoading();
                mView.onGetMyOrdersError(DabaiError.getNetworkError(volleyError));
            }
        }, lParams);
        VolleyUtil.syncRequest(request);
    }

}
