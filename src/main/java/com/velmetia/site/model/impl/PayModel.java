/*
 * Issues three payment-related requests: listing communities, creating a payment order id and
 * recording a cash payment. Each outcome is published on the default EventBus rather than through
 * a listener. The first two post a PayEvent, told apart by eventType 0 and 1, and the cash payment
 * posts a PayCashEvent. Every response, success or failure, posts exactly one event, with error
 * and dabaiError set on failure, so subscribers must be registered on the default bus to see
 * results.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiOperator;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class PayModel extends BaseModel {
    /**
     * These endpoint URLs are instance fields, built from getBaseUrl when each PayModel is
     * created.
     */
    private String urlCommunitisList = getBaseUrl() + "/community/listResponserCommunitis";
    private String urlOrderId = getBaseUrl() + "/app/pay/universalPayment";
    private String urlTakeInCash = getBaseUrl() + "/order/takeInCash";

    public void getCommunitisList() {
        // No parameters are sent; the response body is read as a list of community beans.
        BasePostRequest request = new BasePostRequest(urlCommunitisList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        PayEvent payEvent = new PayEvent();
                        // eventType 0 marks a community-list result, so subscribers sharing
                        // PayEvent can tell it apart from an order-id result.
                        payEvent.eventType = 0;
                        if (hasError(response)) {
                            payEvent.error = true;
                            payEvent.dabaiError = getError();
                            EventBus.getDefault().post(payEvent);
                        } else {
                            ArrayList<DabaiOperator.CommunitysBean> communitysBeanArrayList = JsonUtil.parseJson2List(response,
                                    DabaiOperator.CommunitysBean.class);
                            payEvent.error = false;
                            payEvent.communitysBeanArrayList = communitysBeanArrayList;
                            EventBus.getDefault().post(payEvent);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PayEvent payEvent = new PayEvent();
                payEvent.eventType = 0;
                payEvent.error = true;
                // Transport failures wrap only the VolleyError message in a new DabaiError, and
                // that message may be null.
                payEvent.dabaiError = new DabaiError(error.getMessage());
                EventBus.getDefault().post(payEvent);
            }
        }, null);

        syncRequest(request);
    }

    /**
     * The caller builds the whole parameter map, which is passed through as given.
     */
    public void getOrderId(HashMap<String, String> lParams) {
        BasePostRequest request = new BasePostRequest(urlOrderId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        PayEvent payEvent = new PayEvent();
                        // eventType 1 marks an order-id result on the shared PayEvent type.
                        payEvent.eventType = 1;
                        if (hasError(response)) {
                            payEvent.error = true;
                            payEvent.dabaiError = getError();
                            EventBus.getDefault().post(payEvent);
                        } else {
                            // The response is parsed into a PayEvent only to read its orderId
                            // field, which is then copied into the event that is posted.
                            PayEvent orderId = JsonUtil.parseJsonObj(response, PayEvent.class);
                            payEvent.error = false;
                            payEvent.orderId = orderId.orderId;
                            EventBus.getDefault().post(payEvent);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PayEvent payEvent = new PayEvent();
                payEvent.eventType = 1;
                payEvent.error = true;
                payEvent.dabaiError = new DabaiError(error.getMessage());
                EventBus.getDefault().post(payEvent);
            }
        }, lParams);

        syncRequest(request);
    }

    /**
     * Success carries no data; subscribers only learn whether error is set.
     */
    public void payCash(HashMap<String, String> lParams) {
        BasePostRequest request = new BasePostRequest(urlTakeInCash,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        PayCashEvent payEvent = new PayCashEvent();
                        if (hasError(response)) {
                            payEvent.error = true;
                            payEvent.dabaiError = getError();
                            EventBus.getDefault().post(payEvent);
                        } else {
                            payEvent.error = false;
                            EventBus.getDefault().post(payEvent);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PayCashEvent payEvent = new PayCashEvent();
                payEvent.error = true;
                payEvent.dabaiError = new DabaiError(error.getMessage());
                EventBus.getDefault().post(payEvent);
            }
        }, lParams);

        syncRequest(request);
    }

    /**
     * Shared event for the community-list and order-id requests. Only the field matching eventType
     * is filled, and the other stays null.
     */
    public static class PayEvent {
        public int eventType;
        public boolean error;
        public DabaiError dabaiError;

        public ArrayList<DabaiOperator.CommunitysBean> communitysBeanArrayList;
        public String orderId;

        public ArrayList<DabaiOperator.CommunitysBean> getCommunitysBeanArrayList() {
            return communitysBeanArrayList;
        }

        public void setCommunitysBeanArrayList(ArrayList<DabaiOperator.CommunitysBean> communitysBeanArrayList) {
            this.communitysBeanArrayList = communitysBeanArrayList;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }

    /**
     * Event for payCash. It needs no eventType because its class alone identifies it.
     */
    public static class PayCashEvent {
        public boolean error;
        public DabaiError dabaiError;
    }
}
