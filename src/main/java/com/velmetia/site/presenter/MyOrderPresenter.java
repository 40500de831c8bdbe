/*
 * Loads the user's repair orders page by page from the server and sends order actions (cancel, ask
 * for inspection, mark completed for payment, apply for acceptance), passing results to an
 * IMyOrdersView. Each method puts form parameters in a map, wraps them in a BasePostRequest with a
 * success listener and an error listener, and passes the request to VolleyUtil.syncRequest. When
 * an action succeeds, it calls the paged four-argument getMyOrder with page 1 so the view's list
 * is reloaded. Server errors found by hasError and network failures both go to onGetMyOrdersError.
 * A detail lookup does not call the view on success; it stores the result in the orderDetail field
 * instead.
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

public class MyOrderPresenter extends BaseModel {

    /**
     * Page size sent as numPerPage; the item-position overload also divides by it to find the page
     * number.
     */
    final int NUM_PER_PAGE = 10;
    private static final String URL_MY_ORDER = getBaseUrl() + "/homeRepair/myOrder";
    private static final String URL_MY_ORDER_CACEL_ORDER = getBaseUrl() + "/homeRepair/cancelOrder";
    private static final String URL_MY_ORDER_APPLY_FOR_CHECK = getBaseUrl() + "/homeRepair/updateRepairStatus2";
    private static final String URL_MY_ORDER_APPLY_FOR_AFFIRM = getBaseUrl() + "/homeRepair/applyAcceptForPublicRepair";
    private static final String URL_GET_ORDER_DETAIL = getBaseUrl() + "/homeRepair/getDetailByOrderId";

    Context mContext;
    IMyOrdersView mView;
    /**
     * Last detail parsed by getDetailByOrderId; null until a detail response succeeds or
     * setOrderDetail is called.
     */
    OrderDetail orderDetail;

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public MyOrderPresenter(Context context, IMyOrdersView view) {
        mContext = context;
        mView = view;
    }

    /**
     * Shortcut that reloads the first page without showing the loading indicator, by way of the
     * boolean overload.
     */
    public void getMyOrder(String pRepairType, String pstatus, String offsetCode) {
        getMyOrder(pRepairType, pstatus, false, offsetCode);
    }

    /**
     * Treats pPageNum as a 1-based item position, not a page: page = (pPageNum - 1) / 10 + 1, so 1
     * to 10 give page 1 and 11 gives page 2. Whatever page comes back, the view is told to replace
     * its list rather than append to it.
     */
    public void getMyOrder(int pPageNum, String repairType, String pstatus, boolean pShowloading, String offsetCode) {
        if (pShowloading) mView.showLoading();
        int page = (pPageNum - 1) / NUM_PER_PAGE + 1;

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("numPerPage", NUM_PER_PAGE + "");
        params.put("pageNum", page + "");

        // pstatus must not be null, because equals is called on it. HANDLED and WAITE_HANDLE query
        // by repairStatusNew plus the appointment offset and send blank type and status; any other
        // status filters by repairType and repairStatus, with a blank offset and no
        // repairStatusNew.
        if (pstatus.equals("HANDLED")) {
            params.put("repairStatusNew", "finishedOrder");
            params.put("repairType", "");
            params.put("repairStatus", "");
            params.put("appointmentTimeOffset", offsetCode);
        } else if (pstatus.equals("WAITE_HANDLE")) {
            params.put("repairStatusNew", "toDoOrder");
            params.put("repairType", "");
            params.put("repairStatus", "");
            params.put("appointmentTimeOffset", offsetCode);
        } else{
            params.put("appointmentTimeOffset", "");
            params.put("repairType", repairType);
            params.put("repairStatus", pstatus + "");
        }

        BasePostRequest request = new BasePostRequest(URL_MY_ORDER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // hiddenLoading runs on every response, even when showLoading was not called.
                mView.hiddenLoading();
                // getError() is read right after hasError has checked this same response.
                if (hasError(response)) {
                    mView.onGetMyOrdersError(getError());
                } else {
                    MyOrderListEntity result = JsonUtil.parseJsonObj(response, MyOrderListEntity.class);
                    mView.onGetMyOrdersListReplace(result);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mView.hiddenLoading();
                mView.onGetMyOrdersError(DabaiError.getNetworkError(error));
            }
        }, params);
        VolleyUtil.syncRequest(request);
    }

    /**
     * Shows the loading indicator if asked, then loads page 1 through the paged overload, whose
     * listeners hide it again.
     */
    public void getMyOrder(String pRepairType, String pstatus, boolean pShowloading, String offsetCode) {
        if (pShowloading) mView.showLoading();
        getMyOrder(1, pRepairType, pstatus, offsetCode);
    }

    /**
     * Here pPageNum is the page number itself. Page 1 goes to onGetMyOrdersList and any other page
     * goes to onGetMyOrdersListMore, so the view can replace or append.
     */
    public void getMyOrder(int pPageNum, String repairType, String pstatus, String offsetCode) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("numPerPage", NUM_PER_PAGE + "");
        params.put("pageNum", pPageNum + "");

        // Same status-to-parameter mapping as the item-position overload.
        if (pstatus.equals("HANDLED")) {
            params.put("repairStatusNew", "finishedOrder");
            params.put("repairType", "");
            params.put("repairStatus", "");
            params.put("appointmentTimeOffset", offsetCode);
        } else if (pstatus.equals("WAITE_HANDLE")) {
            params.put("repairStatusNew", "toDoOrder");
            params.put("repairType", "");
            params.put("repairStatus", "");
            params.put("appointmentTimeOffset", offsetCode);
        } else {
            params.put("appointmentTimeOffset", "");
            params.put("repairType", repairType);
            params.put("repairStatus", pstatus + "");
        }
        BasePostRequest request = new BasePostRequest(URL_MY_ORDER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mView.hiddenLoading();
                if (hasError(response)) {
                    mView.onGetMyOrdersError(getError());
                } else {
                    MyOrderListEntity result = JsonUtil.parseJsonObj(response, MyOrderListEntity.class);
                    if (1 == pPageNum) mView.onGetMyOrdersList(result);
                    else mView.onGetMyOrdersListMore(result);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mView.hiddenLoading();
                mView.onGetMyOrdersError(DabaiError.getNetworkError(error));
            }
        }, params);
        VolleyUtil.syncRequest(request);
    }


    /**
     * Cancels an order, sending its id and the given code as repairType. The three refresh
     * arguments only choose which list is reloaded on success, and no loading indicator is shown
     * or hidden.
     */
    public void CacelTakenOrder(String orderId, String pstatusCode, final String refreshTypeCode, final String refreshStatusCode, final String offsetCode) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("repairId", "" + orderId);
        params.put("repairType", "" + pstatusCode);
        BasePostRequest request = new BasePostRequest(URL_MY_ORDER_CACEL_ORDER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (hasError(response)) {
                    mView.onGetMyOrdersError(getError());
                } else {
                    // Reloads page 1 with the caller's current filter so the list shows the
                    // cancelled order's new state.
                    getMyOrder(1, refreshTypeCode, refreshStatusCode, offsetCode);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mView.onGetMyOrdersError(DabaiError.getNetworkError(error));
            }
        }, params);
        VolleyUtil.syncRequest(request);
    }

    /**
     * Asks for inspection by setting the order's repairStatus to WAITFORCHECK on the status-update
     * endpoint; success reloads page 1 of the caller's list.
     */
    public void applyForCheck(String orderId, String pstatusCode, final String refreshTypeCode, final String refreshStatusCode, final String offsetCode) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("repairId", "" + orderId);
        params.put("repairType", "" + pstatusCode);
        params.put("repairStatus", "WAITFORCHECK");
        BasePostRequest request = new BasePostRequest(URL_MY_ORDER_APPLY_FOR_CHECK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (hasError(response)) {
                    mView.onGetMyOrdersError(getError());
                } else {
                    getMyOrder(1, refreshTypeCode, refreshStatusCode, offsetCode);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mView.onGetMyOrdersError(DabaiError.getNetworkError(error));
            }
        }, params);
        VolleyUtil.syncRequest(request);
    }

    //缴费
    public void homeRepairPay(String orderId, String pstatusCode, final String refreshTypeCode, final String refreshStatusCode, final MyOrderEntity myOrderEntity, final String offsetCode) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("repairId", "" + orderId);
        params.put("repairType", "" + pstatusCode);
        // Uses the same status-update endpoint as applyForCheck, but moves the order to
        // REPAIR_COMPLETED.
        params.put("repairStatus", "REPAIR_COMPLETED");
        BasePostRequest request = new BasePostRequest(URL_MY_ORDER_APPLY_FOR_CHECK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (hasError(response)) {
                    mView.onGetMyOrdersError(getError());
                } else {
                    // The list reload is started before obHomeRepairPay hands the caller's own
                    // order entity back to the view unchanged.
                    getMyOrder(1, refreshTypeCode, refreshStatusCode, offsetCode);
                    mView.obHomeRepairPay(myOrderEntity);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mView.onGetMyOrdersError(DabaiError.getNetworkError(error));
            }
        }, params);
        VolleyUtil.syncRequest(request);
    }

    /**
     * repairType is always sent as PUBLIC_REPAIR, whatever the arguments; success reloads page 1
     * with the refresh filter.
     */
    public void applyForAffirm(String orderId, String typecode, final String refreshTypeCode, final String refreshStatusCode, final String offsetCode) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("repairId", "" + orderId);
        params.put("repairType", "PUBLIC_REPAIR");
        BasePostRequest request = new BasePostRequest(URL_MY_ORDER_APPLY_FOR_AFFIRM, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (hasError(response)) {
                    mView.onGetMyOrdersError(getError());
                } else {
                    getMyOrder(1, refreshTypeCode, refreshStatusCode, offsetCode);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mView.onGetMyOrdersError(DabaiError.getNetworkError(error));
            }
        }, params);
        VolleyUtil.syncRequest(request);
    }

    /**
     * Success never reaches the view: the parsed detail can only be read through getOrderDetail
     * once this response has been handled. Both failure paths skip the view when mView is null.
     */
    public void getDetailByOrderId(final String orderId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", "" + orderId);
        BasePostRequest request = new BasePostRequest(URL_GET_ORDER_DETAIL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (hasError(response)) {
                    if (mView != null) {
                        mView.onGetMyOrdersError(getError());
                    }
                } else {
                    // This local variable shadows the field; setOrderDetail is what stores it.
                    OrderDetail orderDetail = JsonUtil.parseJsonObj(response, OrderDetail.class);
                    setOrderDetail(orderDetail);
                    System.out.println("getDetailByOrderId" + orderDetail.getRepairStatus());
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mView != null) {
                    mView.onGetMyOrdersError(DabaiError.getNetworkError(error));
                }
            }
        }, params);
        VolleyUtil.syncRequest(request);
    }
}
