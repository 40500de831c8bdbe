/*
 * Submits a service booking built from a BookingItem and reports success or failure to an
 * OnBookingOrderListener. bookingOrder turns the item into a form map and posts it to the book
 * endpoint. The response handler then uses BaseModel.hasError to choose the callback. The endpoint
 * is fixed when the class loads, from the AppSetting prefix and server IP at that moment.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.BookingItem;
import com.velmetia.site.model.IBookingOrderModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.StringUtils;

import java.util.HashMap;

public class BookingOrderModel extends BaseModel implements IBookingOrderModel {

	private static final String BOOKING_ORDER_URL = AppSetting.getInstance()
			.getPreUrl() + AppSetting.getInstance().getServerIp() + "/imapi/order/app/book";
	
	private OnBookingOrderListener mListener;
	public BookingOrderModel(OnBookingOrderListener pListener){
		mListener = pListener;
	}
	@Override
	public void bookingOrder(BookingItem pBookingItem) {
		
        // Optional fields are added only when StringUtils.isBlank does not flag them, so the
        // server never receives them blank; for example a null payMode leaves the payMode key out
        // entirely.
        HashMap<String,String> lParams = new HashMap<String,String>();
        if(!StringUtils.isBlank(pBookingItem.communityId)){
        	lParams.put("community_id", pBookingItem.communityId);
        }
        if(!StringUtils.isBlank(pBookingItem.payMode)){
        	lParams.put("payMode", pBookingItem.payMode);
        }
        // sourceType, orderType and the contact, date, time and serviceId fields below are put
        // unconditionally, so a null field goes into the map as a null value.
        lParams.put("sourceType", pBookingItem.sourceType);
        if(!StringUtils.isBlank(pBookingItem.sourceCode)){
        	lParams.put("sourceCode", pBookingItem.sourceCode);
        }
        lParams.put("orderType", pBookingItem.orderType);
        lParams.put("userName", pBookingItem.userName);
        lParams.put("mobile", pBookingItem.mobile);
        lParams.put("address", pBookingItem.address);
        lParams.put("date", pBookingItem.date);
        lParams.put("time", pBookingItem.time);
        lParams.put("serviceId", pBookingItem.serviceId);
        if(!StringUtils.isBlank(pBookingItem.serviceName)){
        	lParams.put("serviceName", pBookingItem.serviceName);
        }
        if(!StringUtils.isBlank(pBookingItem.serviceType)){
        	lParams.put("serviceType", pBookingItem.serviceType);
        }
        if(!StringUtils.isBlank(pBookingItem.providerId)){
        	lParams.put("providerId", pBookingItem.providerId);
        }
        if(!StringUtils.isBlank(pBookingItem.providerName)){
        	lParams.put("providerName", pBookingItem.providerName);
        }
        if(!StringUtils.isBlank(pBookingItem.serviceIntroduction)){
        	lParams.put("serviceIntroduction", pBookingItem.serviceIntroduction);
        }
        if(!StringUtils.isBlank(pBookingItem.userMemo)){
        	lParams.put("userMemo", pBookingItem.userMemo);
        }
        
        
        BasePostRequest request = new BasePostRequest(BOOKING_ORDER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String pResponse) {
            	// This branch and the network error branch both pass getError() from BaseModel to
            	// the listener.
            	if(hasError(pResponse)){
            		mListener.onBookingOrderFail(getError());
            	}else{
            		mListener.onBookingOrderSuccess();
            	}
            }
        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	mListener.onBookingOrderFail(getError());
            }
        }, lParams);
        // The request is handed to BaseModel.syncRequest, and the outcome arrives only through the
        // listeners above.
        syncRequest(request);
	}

}
