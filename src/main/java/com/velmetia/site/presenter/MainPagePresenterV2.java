/*
 * Builds the home-page function list from two chained POST requests, keeps a cached copy of it,
 * and separately fetches order counts that drive the launcher badge. getHomePageItem requests the
 * menu, and its success path calls onTraceOneResponse, which requests service items, turns each
 * into a traffic entry, appends them after the menu items, delivers the merged list and stores it
 * as JSON under HOME_PAGE_LIST_CACHE. A network error on either request replays that cached list
 * and sets DaBaiApplication.IS_HOME_PAGE_FROM_CACHE to true. getToDoOrderCount and
 * getCommonOrderCount write shared count fields and mark a two-slot completion array. Each then
 * triggers an unread-message query whose onMsgInfo callback sets the badge only once both slots
 * are marked, and then zeroes everything for the next round.
 */
package com.velmetia.site.presenter;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;
import com.velmetia.site.DaBaiApplication;
import com.velmetia.site.R;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.HomePageItem;
import com.velmetia.site.entity.HomePageList;
import com.velmetia.site.entity.UnusedMsgInfo;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.model.impl.GetUnusedMsgNumModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.BadgeUtils;
import com.velmetia.site.util.JsonUtil;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPagePresenterV2 extends BaseModel implements GetUnusedMsgNumModel.MsgListener {
    /**
     * Must be non-null, because every response handler below calls it without a check.
     */
    private MainPageInfoListener mListener;

    public MainPagePresenterV2(MainPageInfoListener listener) {
        mListener = listener;
    }

    /**
     * Built once at class load from the base-model URL getters; only the common-order count uses
     * getNewUrl, while the other three use getBaseUrl.
     */
    private static final String URL_COUNT_TODO_ORDER = getBaseUrl() + "/hotPoint/countToDoOrder";
    private static final String URL_COUNT_COMMON_ORDER = getNewUrl() + "/order/getCommonOrderCount";
    private static final String URL_GET_BTNS = getBaseUrl() + "/provider/getServiceItemForB";
    private static final String URL_GET_FUNC_BY_POWER = getBaseUrl() + "/responser/getMenuListForB";

    /**
     * First step of the home-page chain: the menu response decides which items come first, and the
     * second request in onTraceOneResponse completes the list.
     */
    public void getHomePageItem() {
        BasePostRequest request = new BasePostRequest(URL_GET_FUNC_BY_POWER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A server-reported error clears the cache, so a later network failure has nothing
                // to replay and no list is delivered.
                if (hasError(response)) {
                    ToastOfJH.showToast(DaBaiApplication.getInstance(), getError().getMessage());
                    AppSetting.getInstance().setString("HOME_PAGE_LIST_CACHE", "");
                    DaBaiApplication.IS_HOME_PAGE_FROM_CACHE = false;
                } else {
                    // Only the first group's inner items are kept; if that inner list is null or
                    // empty, no second request and no listener call follow.
                    List<HomePageList> list = JsonUtil.parseJson2List(response, HomePageList.class);
                    if (list != null && list.size() > 0) {
                        if (list.get(0).getList() != null && list.get(0).getList().size() > 0) {
                            onTraceOneResponse(list.get(0).getList(), response);
                        }
                    } else {
                        // An empty or null parse still goes on to the second request, with an
                        // empty prefix list and the raw response as its second argument.
                        onTraceOneResponse(new ArrayList<HomePageItem>(), response);
                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Falls back to the last merged list; with an empty cache nothing is delivered and
                // the cache flag keeps its previous value.
                String result = AppSetting.getInstance().getString("HOME_PAGE_LIST_CACHE", "");
                if (!TextUtils.isEmpty(result)) {
                    List<HomePageItem> list = JsonUtil.parseJson2List(result, HomePageItem.class);
                    mListener.onHomePageNewItem(list);

                    DaBaiApplication.IS_HOME_PAGE_FROM_CACHE = true;
                }
            }
        },null);
        syncRequest(request);

    }


    /**
     * Second step of the chain; prelist holds the menu items that must stay ahead of the service
     * entries in the delivered and cached list.
     */
    private void onTraceOneResponse(final List<HomePageItem> prelist, final String preListStr) {
        BasePostRequest request = new BasePostRequest(URL_GET_BTNS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (hasError(response)) {
                    ToastOfJH.showToast(DaBaiApplication.getInstance(), getError().getMessage());
                    AppSetting.getInstance().setString("HOME_PAGE_LIST_CACHE", "");
                    DaBaiApplication.IS_HOME_PAGE_FROM_CACHE = false;
                } else {
                    List<HomePageItem> list = JsonUtil.parseJson2List(response, HomePageItem.class);
                    if (list != null) {
                        for (HomePageItem item : list) {
                            // Each service item is rewritten as a traffic entry: both uRL and
                            // serviceType become NETWORK_TRAFFIC, the name comes from the title,
                            // the red point is cleared, and the action URL moves to the traffic
                            // URL field.
                            item.setuRL("NETWORK_TRAFFIC");
                            item.setServiceType("NETWORK_TRAFFIC");
                            item.setName(item.getTitle());
                            item.setRed_point(0);
                            item.setNetworkTrafficUrl(item.getActionUrl());
                            item.setIcon_id(R.drawable.icon_cellphone_traffic);
                        }

                        // Merge order is menu first, then services; for example, 4 menu items and
                        // 2 service items give a 6-item list with the services at positions 4 and
                        // 5.
                        List<HomePageItem> mlist = new ArrayList<>();
                        mlist.addAll(prelist);
                        mlist.addAll(list);
                        mListener.onHomePageNewItem(mlist);
                        String mlistStr = JsonUtil.parseObj2Json(mlist);
                        // The merged list is cached on every success, so the network-error paths
                        // replay exactly what was last shown.
                        AppSetting.getInstance().setString("HOME_PAGE_LIST_CACHE", mlistStr);
                        DaBaiApplication.IS_HOME_PAGE_FROM_CACHE = false;
                    } else {
                        // If the service items fail to parse, the menu items alone are delivered
                        // and cached.
                        mListener.onHomePageNewItem(prelist);
                        AppSetting.getInstance().setString("HOME_PAGE_LIST_CACHE", JsonUtil.parseObj2Json(prelist));
                        DaBaiApplication.IS_HOME_PAGE_FROM_CACHE = false;
                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String result = AppSetting.getInstance().getString("HOME_PAGE_LIST_CACHE", "");
                if (!TextUtils.isEmpty(result)) {
                    List<HomePageItem> list = JsonUtil.parseJson2List(result, HomePageItem.class);
                    mListener.onHomePageNewItem(list);

                    DaBaiApplication.IS_HOME_PAGE_FROM_CACHE = true;
                }
            }
        },null);
        syncRequest(request);
    }

    public interface MainPageInfoListener {
        void onHomePageItem(List<HomePageItem> ls);

        void onHomePageNewItem(List<HomePageItem> ls);

        void onToDoOrderCount(int snatchCount, int waitDeal, int myOrderTotal);

        void onCommonOrderCount(int commonCount, int serviceCount);


    }

    /**
     * The list is the current home-page items; a count is taken only when a matching item is
     * present. The params map is sent empty.
     */
    public void getToDoOrderCount(final List<HomePageItem> list) {
        HashMap<String, String> params = new HashMap<>();

        BasePostRequest request = new BasePostRequest(URL_COUNT_TODO_ORDER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (!hasError(response)) {
                            try {
                                JSONObject jsonObject = JSONObjectInjector.JSONObjectInjector(response,
                                        "com/velmetia/site/presenter/MainPagePresenterV2$5", "onResponse");

                                // Slot 0 is marked only after the JSON step succeeds, so a failure
                                // there or an error response leaves it at 0 and onMsgInfo skips
                                // this badge round.
                                request_stat_arr2[0] = 1;
                                // The contains check gates each getString, which throws
                                // JSONException when the key is absent.
                                if (response.contains("snagOrderCount")) {
                                    String snagOrderCount = jsonObject.getString("snagOrderCount");
                                    if (!StringUtils.isEmpty(snagOrderCount)) {
                                        snagCount = Integer.valueOf(snagOrderCount);
                                    }
                                }
                                if (response.contains("myOrderCount")) {
                                    String myOrderCount = jsonObject.getString("myOrderCount");
                                    if (!StringUtils.isEmpty(myOrderCount)) {
                                        // myOrderTotal is set only when the list has an item whose
                                        // uRL is myOrder; otherwise it keeps its value from
                                        // earlier calls, which is 0 after a reset.
                                        for (HomePageItem hpItem : list) {
                                            if ("myOrder".equals(hpItem.getuRL())) {
                                                myOrderTotal =Integer.valueOf(myOrderCount) ;
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (response.contains("feedBackCount")) {
                                    String feedBackCount = jsonObject.getString("feedBackCount");
                                    if (!StringUtils.isEmpty(feedBackCount)) {
                                        for (HomePageItem hpItem : list) {
                                            if ("productFeedback".equals(hpItem.getuRL())) {
                                                feedBackTotal = Integer.valueOf(feedBackCount);
                                                break;
                                            }
                                        }
                                    }
                                }


                                // Reports the current totals, then starts the unread-message query
                                // whose callback may update the badge.
                                mListener.onToDoOrderCount(snagCount, myOrderTotal, feedBackTotal);
                                sendIconBroadcast();

                            } catch (JSONException e) {
                                // Reports whatever totals were set before the JSON failure.
                                mListener.onToDoOrderCount(snagCount, myOrderTotal, feedBackTotal);
                                sendIconBroadcast();
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, params);

        VolleyUtil.syncRequest(request);

    }

    /**
     * Counterpart of getToDoOrderCount for common orders and service items; it fills slot 1 of the
     * completion array.
     */
    public void getCommonOrderCount(final List<HomePageItem> list) {
        HashMap<String, String> params = new HashMap<>();

        BasePostRequest request = new BasePostRequest(URL_COUNT_COMMON_ORDER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (!hasError(response)) {
                            try {
                                JSONObject jsonObject = JSONObjectInjector.JSONObjectInjector(response,
                                        "com/velmetia/site/presenter/MainPagePresenterV2$7", "onResponse");

                                // Both keys are read before slot 1 is marked, so if either is
                                // missing the catch below runs instead.
                                String commonOrderCount = jsonObject.getString("commonOrderCount");
                                String serviceListItemCount = jsonObject.getString("serviceListItemCount");

                                request_stat_arr2[1]=1;
                                // Example: commonOrderCount "5" with a generalOrder item present
                                // sets commonOrderTotal to 5; without that item it stays
                                // unchanged.
                                for (HomePageItem hpItem : list) {
                                    if ("generalOrder".equals(hpItem.getuRL())) {
                                        commonOrderTotal = Integer.valueOf(commonOrderCount);
                                        break;
                                    }
                                }
                                for (HomePageItem hpItem : list) {
                                    if ("express".equals(hpItem.getuRL())) {
                                        serviceItemTotal = Integer.valueOf(serviceListItemCount);
                                        break;
                                    }
                                }




                                mListener.onCommonOrderCount(commonOrderTotal,serviceItemTotal);
                                sendIconBroadcast();
                                if (StringUtils.isEmpty(commonOrderCount)) {

                                } else if (StringUtils.isEmpty(serviceListItemCount)) {

                                } else {

                                }


                            } catch (JSONException e) {


                                // The catch also marks slot 1, so a JSON failure here does not
                                // hold back the badge round.
                                request_stat_arr2[1]=1;
                                mListener.onCommonOrderCount(commonOrderTotal,serviceItemTotal);
                                sendIconBroadcast();
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, params);

        VolleyUtil.syncRequest(request);

    }



    /**
     * Shared by both count requests and kept across calls until onMsgInfo resets them; snagCount
     * is reported to the listener but is not part of the badge sum.
     */
    private int snagCount;
    private int myOrderTotal;
    private int feedBackTotal;
    private int commonOrderTotal;
    private int serviceItemTotal;

    /**
     * Slot 0 is the to-do count and slot 1 the common count; a 1 means that response has arrived
     * in the current round.
     */
    private int[] request_stat_arr2 = new int[]{0,0};
    /**
     * update launcher icon's badge number
     */
    private void sendIconBroadcast() {

        synchronized (this)
        {
            GetUnusedMsgNumModel model = new GetUnusedMsgNumModel(this);
            model.getUnusedMsgNum();
        }

    }

    /**
     * Fires the badge update once per round, after both count requests have marked their slots.
     */
    @Override
    public void onMsgInfo(UnusedMsgInfo unusedMsgInfo) {

        int count = 0;

        // Returns without touching the badge or the totals until both slots are 1.
        for (int i=0;i<request_stat_arr2.length;i++){
            if (request_stat_arr2[i] == 0){
                return;
            }
        }


        // The notice-board count adds to the badge only when that value is non-empty.
        if (!TextUtils.isEmpty(unusedMsgInfo.getNOTICE_BOARD())) {
            count = Integer.valueOf(unusedMsgInfo.getNOTICE_BOARD());
        }

        // Example: myOrder 3, common 2, service 1, notice "4" and feedback 0 give a badge of 10.
        BadgeUtils.setBadgeCount(DaBaiApplication.getInstance(), myOrderTotal + commonOrderTotal + serviceItemTotal + count+feedBackTotal);

        // Resets totals and slots so the next round starts from zero; stale values would otherwise
        // add into the next badge.
        snagCount =0;
        myOrderTotal =0;
        commonOrderTotal =0;
        serviceItemTotal =0;
        feedBackTotal = 0;

        for (int i=0;i<request_stat_arr2.length;i++){
            request_stat_arr2[i] = 0;
        }

    }
}
