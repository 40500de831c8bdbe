/*
 * Fetches the list of bookable times and hands the parsed BookingTimeItem list to an
 * OnBookingTimeListListener. A server-reported error passes BaseModel's getError() to the fail
 * callback. A transport failure passes DabaiError.getNetworkError() instead, so listeners can tell
 * the two apart by the error object.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.BookingTimeItem;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.IBookingTimeListModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.List;

public class BookingTimeListModel extends BaseModel implements IBookingTimeListModel {

	private static final String LIST_TIME_URL = AppSetting.getInstance()
			.getPreUrl() + AppSetting.getInstance().getServerIp() + "/imapi/order/app/listTime";
	
	private OnBookingTimeListListener mListener;
	
	public BookingTimeListModel(OnBookingTimeListListener pListener) {
		mListener = pListener;
	}
	
    @Override
    public void bookingTimeList() {
        // Posts with a null parameter map, since the call takes no inputs.
        BasePostRequest request = new BasePostRequest(LIST_TIME_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String pResponse) {
				if(hasError(pResponse)){
					mListener.onBookingTimeListFail(getError());
				}else{
					// The whole response body is parsed as a JSON list, and the result goes to the
					// listener exactly as JsonUtil returns it.
					List<BookingTimeItem> bookingTimeList = JsonUtil.parseJson2List(pResponse, BookingTimeItem.class);
		            mListener.onBookingTimeListSuccess(bookingTimeList);
				}
            }
        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	mListener.onBookingTimeListFail(DabaiError.getNetworkError());
            }
        }, null);
        syncRequest(request);
    }

}
