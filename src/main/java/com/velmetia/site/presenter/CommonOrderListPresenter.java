/*
 * Loads public orders for the current site one page at a time, with fixed filters and a
 * caller-chosen booking-time offset. The page number decides whether the parsed result replaces
 * the view's list or is added to it.
 */
package com.velmetia.site.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.ICommonOrderListView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.CommonOrderListBean;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;

/**
 * 公共订单
 */
public class CommonOrderListPresenter extends BaseModelPresenter {
    /**
     * Sent as numPerPage, so each page asks for at most 10 orders.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Built from the pre-URL and server IP rather than getBaseUrl(), and fixed at class load, so
     * later changes to those settings do not reach this URL.
     */
    private static final String URL_COMMON_ORDER_LIST = AppSetting.getInstance().getPreUrl()
            + AppSetting.getInstance().getServerIp() + "/gtw/order/list/ofBApp";

    ICommonOrderListView mView;

    public CommonOrderListPresenter(ICommonOrderListView pView) {
        mView = pView;
    }

    /**
     * 获取公共订单列表
     */
    public void getCommonOrderList(String orderType) {
        // Always starts at page 1, so the result goes to onGetCommonOrderList.
        getCommonOrderList(1, orderType);
    }

    /**
     * 获取公共订单列表
     */
    public void getCommonOrderList(final int pageNum, String orderType) {
        HashMap<String, String> lParams = new HashMap<String, String>();
        // Unused filters are still sent, as empty strings.
        lParams.put("obtainPartyType", "");
        lParams.put("serviceId", "");
        // The site id is read from the site config on each call, so orders follow the currently
        // selected site.
        lParams.put("siteId", AppSetting.getInstance().getSiteConfig().siteId);
        lParams.put("code", "");
        // Only orders in one of these three comma-separated statuses are requested.
        lParams.put("statusList", "INIT,ALLOCATED,LOCKED");
        lParams.put("customerPhone", "");
        // A null orderType becomes the text "null".
        lParams.put("bookingTimeOffset", "" + orderType);
        lParams.put("pageNum", String.valueOf(pageNum));
        lParams.put("numPerPage", String.valueOf(PAGE_SIZE));
        BasePostRequest request = new BasePostRequest(URL_COMMON_ORDER_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mView.onGetCommonOrderError(getError());
                        } else {
                            CommonOrderListBean data = JsonUtil.parseJsonObj(response, CommonOrderListBean.class);
                            // pageNum is final so the callback can read it; for example, pageNum 1
                            // goes to onGetCommonOrderList and pageNum 2 goes to
                            // onGetCommonOrderListMore.
                            if (1 == pageNum) {
                                mView.onGetCommonOrderList(data);
                            } else {
                                mView.onGetCommonOrderListMore(data);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The VolleyError is dropped and the generic network error is reported.
                        mView.onGetCommonOrderError(DabaiError.getNetworkError());
                    }
                },
                lParams);
        VolleyUtil.syncRequest(request);
    }
}
