/*
 * Fetches order counts from the server, shows each count on its badge view and sets the app icon
 * badge to their sum. It also loads main page info and marks hot points as seen. setBadgeView
 * fires two requests: getToDoOrderCount fills the grab-order and my-order badges and num1 and
 * num2, and getCommonOrderCount fills the common-order and service-list badges and num3 and num4.
 * Each successful reply marks its slot in request_stat_arr2 and calls sendIconBroadcast. That
 * method writes the icon badge only once both slots are marked, in either order, then zeroes the
 * counts and slots for the next round.
 */
package com.velmetia.site.model.impl;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;
import com.velmetia.site.DaBaiApplication;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.MainPageInfo;
import com.velmetia.site.model.IMainPageModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.BadgeUtils;
import com.velmetia.site.util.JsonUtil;
import com.velmetia.site.util.ObjectUtils;
import com.velmetia.site.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the listener plus the counts and flags that the two count callbacks share, so one instance
 * must serve both requests of a round: the icon badge sum reads all four counts from its own
 * fields.
 */
public class MainPageModel extends BaseModel implements IMainPageModel {

    /**
     * 获取主界面信息
     */
    private static final String URL_MAIN_PAGE_INFO = getNewUrl() + "/order/count";

    private static final String URL_SYS_HOTPOINT = getBaseUrl() + "/hotPoint/getSysHotPoint";

    private static final String URL_SET_HOTPOINT_USED = getBaseUrl() + "/hotPoint/setUsed";

    private static final String URL_COUNT_TODO_ORDER = getBaseUrl() + "/hotPoint/countToDoOrder";

    private static final String URL_COUNT_COMMON_ORDER = getNewUrl() + "/order/getCommonOrderCount";


    /**
     * Receives main page info and its errors; getToDoOrderCount also reports its network failures
     * here.
     */
    IMainPageModel.OnMainPageListener mListener;

    private int unDealNum = 0;
    /**
     * Counts parsed in the current round: num1 grab orders, num2 my orders, num3 common orders,
     * num4 service list items. Each is 0 until its reply sets it and goes back to 0 after the icon
     * badge is written.
     */
    private int num1;
    private int num2;
    private int num3;
    private int num4;

    public MainPageModel(IMainPageModel.OnMainPageListener pListener) {
        this.mListener = pListener;
    }

    @Override
    public void setBadgeView(TextView badgeView, TextView commonOrderTextView, TextView serviceListTextView, TextView myOrderTextView, Button btnCompeteOrder, Button
            btnCommonOrder, Button btnMyOrder, SwipeRefreshLayout mPtrFrame) {
        // The two requests run independently and their replies can arrive in any order, which is
        // why the icon badge waits on both flags rather than on whichever call comes second.
        getToDoOrderCount(badgeView, myOrderTextView, btnCompeteOrder, btnMyOrder, mPtrFrame);
        getCommonOrderCount(commonOrderTextView, serviceListTextView, btnCommonOrder, mPtrFrame);
    }
    /**
     * 记录网络请求状态，request_stat_arr2中任意一个为0就不设置应用图标角标
     */
    private int[] request_stat_arr = {0, 0, 0};
    /**
     * Slot 0 is set by getToDoOrderCount and slot 1 by getCommonOrderCount. request_stat_arr
     * instead flags single counts (0 grab, 1 my order, 2 common) and is not read by
     * sendIconBroadcast.
     */
    private int[] request_stat_arr2 = {0, 0};


    /**
     * 获取待处理订单数量
     *
     * @param badgeView
     * @param myOrderTextView
     * @param btnCompeteOrder
     * @param btnMyOrder
     * @param mPtrFrame
     */
    public void getToDoOrderCount(final TextView badgeView, final TextView myOrderTextView, final Button btnCompeteOrder, final Button btnMyOrder, final SwipeRefreshLayout
            mPtrFrame) {
        // The indicator stays on until one of this request's callbacks turns it off.
        mPtrFrame.setRefreshing(true);
        Map<String, String> lParams = new HashMap<String, String>();

        BasePostRequest lRequest = new BasePostRequest(URL_COUNT_TODO_ORDER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mPtrFrame.setRefreshing(false);
                // If either view is null, the reply is dropped before slot 0 is marked, so no icon
                // badge is written this round.
                if (ObjectUtils.isEquals(myOrderTextView, null) || ObjectUtils.isEquals(badgeView, null)) {
                    return;
                }
                //去除抢单和我的订单文本控件的角标和角标
                myOrderTextView.setVisibility(View.GONE);
                badgeView.setVisibility(View.GONE);
                // An error reply leaves both badges hidden and marks nothing, so the icon badge
                // keeps waiting.
                if (!hasError(response)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = JSONObjectInjector.JSONObjectInjector(response, "com/velmetia/site/model/impl/MainPageModel$1", "onResponse");
                        // Slot 0 is marked as soon as the JSON is read, even if neither count key
                        // is present. A missing count then enters the sum as its field's current
                        // value, which is 0 after each completed round.
                        request_stat_arr2[0] = 1;
                        // The raw text is checked for the key first, so a reply without it skips
                        // getString, which would throw, and the badge stays hidden from the step
                        // above.
                        if (response.contains("snagOrderCount")) {
                            String num_1 = jsonObject.getString("snagOrderCount");
                            if (!StringUtils.isEmpty(num_1)) {
                                request_stat_arr[0] = 1;
                                // Integer.valueOf turns "3" into 3 for the icon sum, while the
                                // badge shows the text itself.
                                num1 = Integer.valueOf(num_1);

                                if (num_1.equals("0")) {
                                    Log.d("getToDoOrderCount", "抢单按钮消除红点");
                                    badgeView.setVisibility(View.GONE);
                                } else {
                                    Log.d("getToDoOrderCount", "抢单按钮设置红点");
                                    badgeView.setText(num_1);
                                    badgeView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        if (response.contains("myOrderCount")) {
                            String num_2 = jsonObject.getString("myOrderCount");
                            if (!StringUtils.isEmpty(num_2)) {
                                request_stat_arr[1] = 1;
                                num2 = Integer.valueOf(num_2);
                                if (num_2.equals("0")) {
                                    Log.d("getToDoOrderCount", "我的订单消除红点");
                                    myOrderTextView.setText("");
                                    myOrderTextView.setVisibility(View.GONE);
                                } else {
                                    Log.d("getToDoOrderCount", "我的订单设置红点");
                                    myOrderTextView.setText(num_2);
                                    myOrderTextView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Example: if the common-order reply already set num3 = 1 and num4 = 0 and
                        // this one sets num1 = 3 and num2 = 2, this call writes 6 to the icon
                        // badge.
                        sendIconBroadcast();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            // A network error sets no slot, turns the indicator off and reports the failure. The
            // icon badge then waits for a later round in which both requests succeed.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mPtrFrame.setRefreshing(false);
                mListener.onGetMainPageInfoError(DabaiError.getNetworkError());
            }
        }, lParams);
        VolleyUtil.syncRequest(lRequest);
        // The per-count flags are cleared right after the request is handed to VolleyUtil; the
        // reply sets them again as it parses each count.
        request_stat_arr[0] = 0;
        request_stat_arr[1] = 0;
    }


    /**
     * 获取通用订单及服务条目数
     *
     * @param commonOrderTextView 通用订单文本控件
     * @param serviceListTextView 服务条目文本控件
     * @param btnCommonOrder      通用订单按钮
     */
    public void getCommonOrderCount(final TextView commonOrderTextView, final TextView serviceListTextView, final Button btnCommonOrder, final SwipeRefreshLayout
            mPtrFrame) {
        mPtrFrame.setRefreshing(true);
        Map<String, String> lParams = new HashMap<String, String>();
        BasePostRequest lRequest = new BasePostRequest(URL_COUNT_COMMON_ORDER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mPtrFrame.setRefreshing(false);
                if (!hasError(response)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = JSONObjectInjector.JSONObjectInjector(response, "com/velmetia/site/model/impl/MainPageModel$3", "onResponse");
                        // Both keys are read with getString, so a reply missing either one throws
                        // and lands in the catch block.
                        String num_1 = jsonObject.getString("commonOrderCount");
                        String num_2 = jsonObject.getString("serviceListItemCount");
                        // Slot 1 is marked before the counts are converted, so it counts as done
                        // whenever both keys were present.
                        request_stat_arr2[1] = 1;
                        request_stat_arr[2] = 1;
                        num3 = Integer.valueOf(num_1);
                        num4 = Integer.valueOf(num_2);
                        // The icon badge is written first; the views below are then refreshed from
                        // the same strings.
                        sendIconBroadcast();
                        if (!StringUtils.isEmpty(num_1) || !StringUtils.isEmpty(num_2)) {
                            // A count of "0" clears and hides its view; any other value is shown
                            // as text, so "4" shows 4.
                            if (num_1.equals("0")) {
                                Log.d("getCommonOrderCount", "通用订单按钮设置红点");
                                commonOrderTextView.setText("");
                                commonOrderTextView.setVisibility(View.GONE);
                            } else {
                                Log.d("getCommonOrderCount", "通用订单按钮设置红点");
                                commonOrderTextView.setText(num_1);
                                commonOrderTextView.setVisibility(View.VISIBLE);
                                //有新的未处理订单
                            }
                            if (num_2.equals("0")) {
                                serviceListTextView.setText("");
                                serviceListTextView.setVisibility(View.GONE);
                            } else {
                                serviceListTextView.setText(num_2);
                                serviceListTextView.setVisibility(View.VISIBLE);
                                //有新的未处理订单
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed reply still marks slot 1 and tries the icon badge, so a
                        // broken common-order reply does not hold back the to-do counts; num3 and
                        // num4 keep their current values.
                        request_stat_arr2[1] = 1;
                        sendIconBroadcast();

                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            // A network failure here leaves slot 1 unmarked, so no icon badge is written until a
            // later round succeeds.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }, lParams);

        VolleyUtil.syncRequest(lRequest);
        request_stat_arr[2] = 0;
    }

    //所有请求完成后设置应用图标角标数
    private void sendIconBroadcast() {
        // Locking on this model makes the check, the badge write and the reset one step. When both
        // callbacks get here, the first writes the badge and clears the slots, and the second
        // finds a 0 and returns.
        synchronized (this) {
            // Returns at the first unmarked slot, so with slots {1, 0} nothing is written.
            for (int i = 0; i < request_stat_arr2.length; i++) {
                if (request_stat_arr2[i] == 0)
                    return;
            }
            BadgeUtils.setBadgeCount(DaBaiApplication.getInstance(), num1 + num2 + num3 + num4);
            // Chained assignment zeroes all four counts, so a count that the next round does not
            // report enters its sum as 0.
            num1 = num2 = num3 = num4 = 0;
            for (int i = 0; i < request_stat_arr2.length; i++) {
                request_stat_arr2[i] = 0;
            }
        }
    }

    /**
     * 已经查看热点按钮
     */
    @Override
    public void setUsed(String pointType) {
        Map<String, String> lParams = new HashMap<String, String>();

        // String concatenation sends a null pointType as the text "null" instead of a null map
        // value.
        lParams.put("pointType", pointType + "");
        System.out.println("setUsed");
        BasePostRequest lRequest = new BasePostRequest(URL_SET_HOTPOINT_USED, new Response.Listener<String>() {

            @Override
            public void onResponse(String pResponse) {
                // The reply is only checked; neither its result nor a network error reaches the
                // listener.
                if (hasError(pResponse)) {
                    // 返回结果不正常
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pError) {
            }
        }, lParams);

        VolleyUtil.syncRequest(lRequest);
    }

    /**
     * 获取主界面信息
     */
    @Override
    public void getMainPageInfo() {
        Map<String, String> lParams = new HashMap<String, String>();

        BasePostRequest lRequest = new BasePostRequest(URL_MAIN_PAGE_INFO, new Response.Listener<String>() {

            @Override
            public void onResponse(String pResponse) {
                if (hasError(pResponse)) {
                    // 返回结果不正常
                    mListener.onGetMainPageInfoError(getError());
                } else {
                    // A good reply is parsed whole into MainPageInfo by JsonUtil and handed to the
                    // listener.
                    MainPageInfo lMainPageInfo = JsonUtil.parseJsonObj(pResponse, MainPageInfo.class);
                    mListener.onGetMainPageInfo(lMainPageInfo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pError) {
                mListener.onGetMainPageInfoError(DabaiError.getNetworkError());
            }
        }, lParams);

        // Goes through the inherited syncRequest, while the count requests call VolleyUtil
        // directly.
        syncRequest(lRequest);
    }
}
