/*
 * Fetches pages of payment records, ten per page, from one of two endpoints and routes them to the
 * listener. Page 1 goes to onGetOrderList and any other page to onGetOrderListMore, so the caller
 * can either replace or append rows. getOrderListNew also takes an arrival time range, and before
 * delivering the rows it reports three summary figures through onGetSumMoney. getOrderList hands
 * over the whole parsed entity, while getOrderListNew hands over only its result field. Both
 * always send payChannelCode.
 */
package com.velmetia.site.model.impl;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ParkOrderListEntity;
import com.velmetia.site.entity.ParkOrederListParent;
import com.velmetia.site.model.IParkOrderListModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;
import com.velmetia.site.util.StringUtils;

import java.util.HashMap;

public class ParkOrderListModel extends BaseModel implements IParkOrderListModel{
    /** 获取订单列表 */
    private static final String GET_ORDER_LIST = getBaseUrl() + "/payRecord4B/searchPaymentList4B";
    /**
     * Endpoint for getOrderListNew, which returns summaries along with the rows; GET_ORDER_LIST
     * above serves getOrderList.
     */
    private static final String GET_ORDER_LIST_NEW = getBaseUrl() + "/payRecord4B/searchPaymentList4BNew";
    /** 每页显示item个数 */
    private static final int PAGE_SIZE = 10;

    /** 回调接口 */
    private GetOrderListListener mListener;

    public ParkOrderListModel(GetOrderListListener pListener) {
        mListener = pListener;
    }

    /**
     * pageNum is final because the anonymous response listener reads it later to choose between
     * the first-page and next-page callbacks.
     */
    @Override
    public void getOrderListNew(final int pageNum, String payChannelCode, String startTime, String stopTime) {
        HashMap<String,String> lParams = new HashMap<String, String>();
        // pageNum:页码
        lParams.put("pageNum", String.valueOf(pageNum));
        // numPerPage:每页item个数
        lParams.put("numPerPage", String.valueOf(PAGE_SIZE));
        // payChannelCode is always sent. A blank or null code becomes an empty string rather than
        // being left out, unlike the time bounds below.
        if (!StringUtils.isBlank(payChannelCode)) {
            lParams.put("payChannelCode", payChannelCode);
        }else{
            lParams.put("payChannelCode", "");
        }
        // Each time bound is sent only when non-blank, so either end of the range can be left
        // open.
        if (!StringUtils.isBlank(startTime)) {
            lParams.put("startArrivalTime", startTime);
        }
        if (!StringUtils.isBlank(stopTime)) {
            lParams.put("endArrivalTime", stopTime);
        }

        BasePostRequest request = new BasePostRequest(GET_ORDER_LIST_NEW,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(hasError(response)){
                            mListener.onGetOrderListFail(getError());
                        } else {
                            ParkOrederListParent orderListEntity = JsonUtil.parseJsonObj(response, ParkOrederListParent.class);


                            // Each summary starts as "0" and is replaced only by a non-empty
                            // server value. For example, totalSummary null, WXPaySummary "12.5"
                            // and ZFBPaySummary "" give "0", "12.5", "0".
                            String all = "0";
                            String wx = "0";
                            String zfb = "0";
                            if (!TextUtils.isEmpty(orderListEntity.totalSummary)) {
                                all = orderListEntity.totalSummary;
                            }

                            if (!TextUtils.isEmpty(orderListEntity.WXPaySummary)) {
                                wx = orderListEntity.WXPaySummary;
                            }

                            if (!TextUtils.isEmpty(orderListEntity.ZFBPaySummary)) {
                                zfb = orderListEntity.ZFBPaySummary;
                            }

                            // Summaries are delivered before the rows on every successful page,
                            // not only on page 1.
                            mListener.onGetSumMoney(all,wx,zfb);

                            // Page 1 starts a fresh list. For example, pageNum 3 sends numPerPage
                            // "10" and its rows go to onGetOrderListMore.
                            if(1 == pageNum){
                                mListener.onGetOrderList(orderListEntity.result);
                            } else {
                                mListener.onGetOrderListMore(orderListEntity.result);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListener.onGetOrderListFail(DabaiError.getNetworkError());
                    }
                }, lParams);

        syncRequest(request);
    }

    /**
     * Older variant with no time range and no summaries. The listener receives the whole
     * ParkOrderListEntity rather than a result field.
     */
    @Override
    public void getOrderList(final int pageNum, String payChannelCode) {
        HashMap<String,String> lParams = new HashMap<String, String>();
        // pageNum:页码
        lParams.put("pageNum", String.valueOf(pageNum));
        // numPerPage:每页item个数
        lParams.put("numPerPage", String.valueOf(PAGE_SIZE));
        // Same rule as the newer method: a blank channel code is still sent, as an empty string.
        if (!StringUtils.isBlank(payChannelCode)) {
            lParams.put("payChannelCode", payChannelCode);
        }else{
            lParams.put("payChannelCode", "");
        }

        BasePostRequest request = new BasePostRequest(GET_ORDER_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(hasError(response)){
                            mListener.onGetOrderListFail(getError());
                        } else {
                            ParkOrderListEntity orderListEntity = JsonUtil.parseJsonObj(response, ParkOrderListEntity.class);
                            if(1 == pageNum){
                                mListener.onGetOrderList(orderListEntity);
                            } else {
                                mListener.onGetOrderListMore(orderListEntity);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListener.onGetOrderListFail(DabaiError.getNetworkError());
                    }
                }, lParams);

        syncRequest(request);
    }

}
