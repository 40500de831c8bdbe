/*
 * Lists repair orders open for grabbing, page by page, and lets the worker take one. The overloads
 * without a page number fetch page 1 and can first show loading. TakeOrder posts the chosen order
 * and, on success, shows a toast and reloads page 1 with the caller's refresh filters, so the
 * view's list is replaced after a take. Both list and take failures go to onGetCompeteOrderError.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.ICompeteOrderView;
import com.velmetia.site.entity.CompeteOrderListEntity;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.JsonUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.HashMap;

/**
 * Function:抢单
 */

public class CompeteOrderPresenter extends BaseModel {
    private static final String URL_COMPETE_ORDER = getBaseUrl() + "/homeRepair/listRepairByPage";
    private static final String URL_SNAG_ORDER = getBaseUrl() + "/homeRepair/snagOrder";

    /**
     * Sent as numPerPage, so each page asks for at most 10 orders.
     */
    final int NUM_PER_PAGE = 10;
    Context mContext;
    ICompeteOrderView mView;

    public CompeteOrderPresenter(Context context, ICompeteOrderView view) {
        mContext = context;
        mView = view;
    }

    public void getCompeteOrder(String repairType, String repairStatus) {
        // Refreshes page 1 without showing the loading indicator.
        getCompeteOrder(repairType, repairStatus, false);
    }

    public void getCompeteOrder(String repairType, String repairStatus, boolean pShowLoading) {
        if (pShowLoading) {
            // Loading is shown only when asked, but both callbacks below always call
            // hiddenLoading, even for page loads that never showed it.
            mView.showLoading();
        }
        getCompeteOrder(1, repairType, repairStatus);
    }

    /**
     * 获取抢单列表
     *
     * @param pPageNum     页码
     * @param repairStatus 状态码
     */
    public void getCompeteOrder(final int pPageNum, final String repairType, final String repairStatus) {
        // Prefixing with the empty string sends null type or status values as the text "null".
        HashMap<String, String> lParams = new HashMap<String, String>();
        lParams.put("numPerPage", "" + NUM_PER_PAGE);
        lParams.put("pageNum", "" + pPageNum);
        lParams.put("repairType", "" + repairType);
        lParams.put("repairStatus", "" + repairStatus);
        BasePostRequest request = new BasePostRequest(URL_COMPETE_ORDER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mView.hiddenLoading();
                        if (hasError(response)) {
                            mView.onGetCompeteOrderError(getError());
                        } else {
                            CompeteOrderListEntity result = JsonUtil.parseJsonObj(response, CompeteOrderListEntity.class);
                            // Page 1 replaces the list through onGetCompeteOrderList; for example,
                            // page 3 is added through onGetCompeteOrderListMore.
                            if (1 == pPageNum) {
                                mView.onGetCompeteOrderList(result);
                            } else {
                                mView.onGetCompeteOrderListMore(result);
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mView.hiddenLoading();
                        mView.onGetCompeteOrderError(DabaiError.getNetworkError(error));
                    }
                }, lParams);
        VolleyUtil.syncRequest(request);
    }

    /**
     * refreshTypeCode and refreshStatusCode are the filters for the list reload after a successful
     * take, and can differ from the taken order's repairType.
     */
    public void TakeOrder(String repairId, String repairType, final String refreshTypeCode, final String refreshStatusCode){
        HashMap<String, String> lParams = new HashMap<String, String>();
        lParams.put("repairId", "" + repairId);
        lParams.put("repairType", "" + repairType);
        BasePostRequest request = new BasePostRequest(URL_SNAG_ORDER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            // A failed take is reported through the same callback as a failed list
                            // load.
                            mView.onGetCompeteOrderError(getError());
                        } else {
                            ToastOfJH.showToast(mContext, "接单成功");
                            // Reloading page 1 replaces the list, so the view stays on the first
                            // page after each take.
                            getCompeteOrder(1, refreshTypeCode, refreshStatusCode);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mView.onGetCompeteOrderError(DabaiError.getNetworkError(error));
                    }
                }, lParams);
        VolleyUtil.syncRequest(request);
    }
}
