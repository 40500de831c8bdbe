/*
 * Loads a paged list of orders in the dispatch stage and sends order actions to the server as
 * Volley POST requests: cancel, request an acceptance check, mark a housekeeping repair completed,
 * and confirm a public-area repair. Each request uses BaseModel's getBaseUrl, hasError and
 * getError, and results reach the screen only through IMyOrdersView callbacks. When an action
 * succeeds, page 1 is reloaded with the caller's filter codes so the list shows the new order
 * state. The order-detail request instead keeps its parsed result in the orderDetail field, which
 * getOrderDetail returns once that response has been handled.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.IMyOrdersView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.MyOrderEntity;
import com.velmetia.site.entity.MyOrderListEntity;
import com.velmetia.site.entity.OrderDetail;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * -----文 件 名：com.velmetia.site.presenter.DispatchOrderPresenter<br>
 * -----功　　能：派单中<br>
 */

public class DispatchOrderPresenter extends BaseModel {
    /**
     * Endpoint URLs are built once, when the class loads, from getBaseUrl; this list endpoint
     * serves every getMyOrder overload.
     */
    private static final String URL_MY_ORDER = getBaseUrl() + "/homeRepair/getOrderListForB";
    private static final String URL_MY_ORDER_CACEL_ORDER = getBaseUrl() + "/homeRepair/cancelOrder";
    /**
     * Shared by applyForCheck and homeRepairPay, which differ only in the repairStatus value they
     * post.
     */
    private static final String URL_MY_ORDER_APPLY_FOR_CHECK = getBaseUrl() + "/homeRepair/updateRepairStatus2";//申请验收
    private static final String URL_MY_ORDER_APPLY_FOR_AFFIRM = getBaseUrl() + "/homeRepair/applyAcceptForPublicRepair";//公共区私人直接确认接口
    private static final String URL_GET_ORDER_DETAIL = getBaseUrl() + "/homeRepair/getDetailByOrderId";//获取订单详情数据

    Context mContext;
    IMyOrdersView mView;
    /**
     * Detail kept by getDetailByOrderId; null until a detail response is handled or setOrderDetail
     * is called.
     */
    OrderDetail orderDetail;
    /**
     * Page size, sent as numPerPage and also used as the divisor when an item position is turned
     * into a page number.
     */
    final int NUM_PER_PAGE = 10;

    public DispatchOrderPresenter(Context pContext, IMyOrdersView pView) {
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
     * Starts a first-page load with no loading indicator: it goes through the boolean overload to
     * the page-number overload, so the result arrives through onGetMyOrdersList.
     */
    public void getMyOrder(String refreshTypeCode, String refreshStatusCode, String appointmentTimeOffset) {
        getMyOrder(refreshTypeCode, refreshStatusCode,false, appointmentTimeOffset);
    }

    /**
     * Turns an item position into the page that holds it and always reports through
     * onGetMyOrdersListReplace, whatever page that is, so the view swaps in that page instead of
     * treating it as more results.
     */
    public void getMyOrder(int currItem, String refreshTypeCode, String refreshStatusCode, boolean pShowLoading, String appointmentTimeOffset) {
        if (pShowLoading) {
            mView.showLoading();
        }
        // With 10 per page, currItem 1 or 10 gives page 1, 11 gives page 2, and 25 gives 24 / 10 +
        // 1 = 3; currItem 0 also gives page 1, because Java integer division truncates -1 / 10 to
        // 0.
        final int pageNum = (currItem - 1) / NUM_PER_PAGE + 1;
        Map<String, String> lParams = new HashMap<>();
        // Each value is concatenated with "", so a null filter argument is posted as the text
        // "null", not left out.
        lParams.put("numPerPage", "" + NUM_PER_PAGE);
        lParams.put("pageNum", "" + pageNum);
        // This fixed status filter is what limits the list to dispatch-stage orders.
        lParams.put("repairStatusNew", "orderDispatch");
        lParams.put("repairType", "" + refreshTypeCode);
        lParams.put("repairStatus", "" + refreshStatusCode);
        lParams.put("appointmentTimeOffset", "" + appointmentTimeOffset);
        BasePostRequest request = new BasePostRequest(URL_MY_ORDER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The indicator is hidden on every reply, even when showLoading was never called.
                mView.hiddenLoading();
                // If hasError finds a server-reported failure, getError supplies it to the view;
                // otherwise the body is parsed into the list entity.
                if (hasError(response)) {
                    mView.onGetMyOrdersError(getError());
                } else {
                    MyOrderListEntity result = JsonUtil.parseJsonObj(response, MyOrderListEntity.class);
                    mView.onGetMyOrdersListReplace(result);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mView.hiddenLoading();
                // Transport failures are wrapped by DabaiError.getNetworkError, so the view gets
                // the same error callback as for server errors.
                mView.onGetMyOrdersError(DabaiError.getNetworkError(volleyError));
            }
        }, lParams);
        VolleyUtil.syncRequest(request);
    }

    /**
     * Shows the indicator, then requests page 1; only the reply callbacks of the page-number
     * overload hide it again.
     */
    public void getMyOrder(String refreshTypeCode, String refreshStatusCode, boolean pShowLoading, String appointmentTimeOffset) {
        if (pShowLoading) {
            mView.showLoading();
        }
        getMyOrder(1, refreshTypeCode, refreshStatusCode,  appointmentTimeOffset);
    }

    /**
     * The page number is final so that the reply callback can read it and tell a first page from a
     * later one.
     */
    public void getMyOrder(final int pPageNum, String refreshTypeCode, String refreshStatusCode, String appointmentTimeOffset) {
        Map<String, String> lParams = new HashMap<>();
        lParams.put("numPerPage", "" + NUM_PER_PAGE);
        lParams.put("pageNum", "" + pPageNum);
        lParams.put("repairStatusNew", "orderDispatch");
        lParams.put("repairType", "" + refreshTypeCode);
        lParams.put("repairStatus", "" + refreshStatusCode);
        lParams.put("appointmentTimeOffset", "" + appointmentTimeOffset);
        BasePostRequest request = new BasePostRequest(URL_MY_ORDER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mView.hiddenLoading();
                if (hasError(response)) {
                    mView.onGetMyOrdersError(getError());
                } else {
                    MyOrderListEntity result = JsonUtil.parseJsonObj(response, MyOrderListEntity.class);
                    // Page 1 goes to the first-list callback; any other page goes to the
                    // more-results callback.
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

    /**
     * 取消订单
     *
     * @param repairId 订单编号
     */
    public void CacelTakenOrder(String repairId, String repairType, final String refreshTypeCode, final String refreshStatusCode, final String appointmentTimeOffset) {
        // Only the order id and type are posted; the three filter arguments are used just for the
        // reload after success.
        Map<String, String> lParams = new HashMap<>();
        lParams.put("repairId", "" + repairId);
        lParams.put("repairType", "" + repairType);
        BasePostRequest request = new BasePostRequest(URL_MY_ORDER_CACEL_ORDER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (hasError(response)) {
                    mView.onGetMyOrdersError(getError());
                } else {
                    // The reload shows no indicator, but its reply still calls hiddenLoading.
                    getMyOrder(1, refreshTypeCode, refreshStatusCode, appointmentTimeOffset);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the list is not reloaded, so it keeps its previous content.
                mView.onGetMyOrdersError(DabaiError.getNetworkError(volleyError));
            }
        }, lParams);
        VolleyUtil.syncRequest(request);
    }

    /**
     * 申请验收
     */
    public void applyForCheck(String repairId, String repairType, final String refreshTypeCode, final String refreshStatusCode, final String appointmentTimeOffset) {
        Map<String, String> lParams = new HashMap<>();
        lParams.put("repairId", "" + repairId);
        lParams.put("repairType", "" + repairType);
        // Asks the server to move the order to the waiting-for-check status.
        lParams.put("repairStatus", "WAITFORCHECK");
        BasePostRequest request = new BasePostRequest(URL_MY_ORDER_APPLY_FOR_CHECK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (hasError(response)) {
                    mView.onGetMyOrdersError(getError());
                } else {
                    getMyOrder(1, refreshTypeCode, refreshStatusCode, appointmentTimeOffset);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mView.onGetMyOrdersError(DabaiError.getNetworkError(volleyError));
            }
        }, lParams);
        VolleyUtil.syncRequest(request);
    }

    /**
     * 申请验收（家政）
     */
    public void homeRepairPay(String repairId, String repairType, final String refreshTypeCode, final String refreshStatusCode, final MyOrderEntity myOrderEntity, final String appointmentTimeOffset) {
        Map<String, String> lParams = new HashMap<>();
        lParams.put("repairId", "" + repairId);
        lParams.put("repairType", "" + repairType);
        // Same endpoint as applyForCheck, but the order is set straight to the completed status.
        lParams.put("repairStatus", "REPAIR_COMPLETED");
        BasePostRequest request = new BasePostRequest(URL_MY_ORDER_APPLY_FOR_CHECK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (hasError(response)) {
                    mView.onGetMyOrdersError(getError());
                } else {
                    getMyOrder(1, refreshTypeCode, refreshStatusCode, appointmentTimeOffset);
                    // The view receives the entity the caller passed in, not data from the reply,
                    // and this call happens right after the reload is issued.
                    mView.obHomeRepairPay(myOrderEntity);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mView.onGetMyOrdersError(DabaiError.getNetworkError(volleyError));
            }
        }, lParams);
        VolleyUtil.syncRequest(request);
    }


    /**
     * 公共区私人直接确认接口
     */
    public void applyForAffirm(String repairId, String repairType, final String refreshTypeCode, final String refreshStatusCode, final String appointmentTimeOffset) {
        Map<String, String> lParams = new HashMap<>();
        lParams.put("repairId", "" + repairId);
        // The repair type posted here is always the public-repair value.
        lParams.put("repairType", "PUBLIC_REPAIR");
        BasePostRequest request = new BasePostRequest(URL_MY_ORDER_APPLY_FOR_AFFIRM, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (hasError(response)) {
                    mView.onGetMyOrdersError(getError());
                } else {
                    getMyOrder(1, refreshTypeCode, refreshStatusCode, appointmentTimeOffset);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mView.onGetMyOrdersError(DabaiError.getNetworkError(volleyError));
            }
        }, lParams);
        VolleyUtil.syncRequest(request);
    }


    /**
     * 获取订单详情
     *
     * @param orderId 订单编号
     */
    public void getDetailByOrderId(String orderId) {
        Map<String, String> lParams = new HashMap<>();
        lParams.put("orderId", "" + orderId);
        BasePostRequest request = new BasePostRequest(URL_GET_ORDER_DETAIL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (hasError(response)) {
                    // These are the only callbacks in this class that check mView for null before
                    // using it.
                    if (mView != null)
                        mView.onGetMyOrdersError(getError());
                } else {
                    OrderDetail orderDetail = JsonUtil.parseJsonObj(response, OrderDetail.class);
                    // On success the detail is only stored and no view callback fires, so a caller
                    // must read getOrderDetail after this reply has been handled.
                    setOrderDetail(orderDetail);
                    System.out.println("getDetailByOrderId" + orderDetail.getRepairStatus());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mView != null)
                    mView.onGetMyOrdersError(DabaiError.getNetworkError(volleyError));
            }
        }, lParams);
        VolleyUtil.syncRequest(request);
    }

}
