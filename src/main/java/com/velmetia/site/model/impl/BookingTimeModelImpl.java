/*
 * Backs an express booking flow with three independent server calls: fetching available booking
 * times, listing provider services for a community, and creating a new order. All three share one
 * OnBookingTimeListener and follow the same pattern. Each posts a request; on reply, hasError
 * either sends BaseModel's error to the fail callback or lets JsonUtil parse the body for the
 * success callback. Transport failures report DabaiError.getNetworkError() instead. The methods
 * need no call order and keep no state besides the listener.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.CommunityService;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ExpressBookingTime;
import com.velmetia.site.entity.OrderNewSuccess;
import com.velmetia.site.model.IBookingTimeModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class BookingTimeModelImpl extends BaseModel implements IBookingTimeModel {
	/**
	 * The three URLs are built from AppSetting once, when the class is loaded, so later changes to
	 * the prefix or server IP are not picked up.
	 */
	private static final String url = AppSetting.getInstance().getPreUrl()
			+ AppSetting.getInstance().getServerIp()
			+ "/imapi/send/getBookTimeForB";
	private static final String url_service_type = AppSetting.getInstance().getPreUrl()
			+ AppSetting.getInstance().getServerIp()
			+ "/imapi/providerService/findProviderServiceByCommunityId";
	private static final String url_order_new = AppSetting.getInstance().getPreUrl()
			+ AppSetting.getInstance().getServerIp()
			+ "/order/add";
	private IBookingTimeModel.OnBookingTimeListener onBookingTimeListener ;

	public BookingTimeModelImpl(
			IBookingTimeModel.OnBookingTimeListener onBookingTimeListener) {
		this.onBookingTimeListener = onBookingTimeListener;
	}

	@Override
	public void getBookingTimeList() {
		BasePostRequest request = new BasePostRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String pResponse) {
            	if(hasError(pResponse)){
            		onBookingTimeListener.onGetBookingTimeFail(getError());
            	}else{
            		// The reply is parsed as one object rather than a list, unlike the service
            		// list below.
            		ExpressBookingTime timeItems = JsonUtil.parseJsonObj(pResponse, ExpressBookingTime.class);
            		onBookingTimeListener.onGetBookingTimeSuccess(timeItems);
            	}
            }
        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	onBookingTimeListener.onGetBookingTimeFail(DabaiError.getNetworkError());
            }
        }, null);
        syncRequest(request);
	}

	@Override
	public void getServiceList(String selectedCommunitiyId) {
		HashMap<String,String> lParams  = new HashMap<String, String>();
		// The caller's community id is the only parameter, sent under the key communityId.
		lParams.put("communityId", selectedCommunitiyId);

		
		BasePostRequest request = new BasePostRequest(url_service_type, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
				if(hasError(response)){
					onBookingTimeListener.onGetServiceListFail(getError());
				}else{
					ArrayList<CommunityService> communityService = JsonUtil.parseJson2List(response, CommunityService.class);
					onBookingTimeListener.onGetServiceListSuccess(communityService);
				}
            }
        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
				onBookingTimeListener.onGetServiceListFail(DabaiError.getNetworkError());
            }
        }, lParams);
        syncRequest(request);
	}

	@Override
	public void addNewOrder(HashMap lParams) {
		BasePostRequest request = new BasePostRequest(url_order_new, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
				if(hasError(response)){
					onBookingTimeListener.onAddNewOrderFail(getError());
				}else{
					// A successful reply is parsed into an OrderNewSuccess for the caller.
					OrderNewSuccess orderNewSuccess  = JsonUtil.parseJsonObj(response,OrderNewSuccess.class);
					onBookingTimeListener.onAddNewOrderSuccess(orderNewSuccess);
				}
            }
        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
				onBookingTimeListener.onAddNewOrderFail(DabaiError.getNetworkError());
            }
        }, lParams);
        syncRequest(request);
	}

}
