/*
 * Fetches the community's payment channels using the login token and passes the parsed list to the
 * GetPayChannelListener given at construction. A server error in the reply and a transport failure
 * both end in the same alert, shown through the application instance, and in those cases the
 * listener is not called.
 */
package com.velmetia.site.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.DaBaiApplication;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.PayChannelInfo;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.JsonUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayChannelPresenter extends BaseModel {
	private static final String URL_GET_CHANNEL = getBaseUrl() + "/payRecord4B/getCommunityPayChannel";
	
	private GetPayChannelListener mListener;
	
	public PayChannelPresenter(GetPayChannelListener pListener){
		mListener = pListener;
	}
	
	public void getChannel(){
		HashMap<String, String> lParams = new HashMap<String, String>();
		// The token is read from the AppSetting singleton at call time, so a login must have
		// happened before getChannel is called.
		lParams.put("token",AppSetting.getInstance().getLoginToken());
		BasePostRequest request = new BasePostRequest(URL_GET_CHANNEL, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if(hasError(response)){
					ToastOfJH.showAlert(DaBaiApplication.getInstance(), "获取类型失败");
				}else{
					// The whole response body is parsed as a list of PayChannelInfo.
					ArrayList<PayChannelInfo> payChannelList = JsonUtil.parseJson2List(response, PayChannelInfo.class);
					mListener.onChannelInfoCome(payChannelList);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastOfJH.showAlert(DaBaiApplication.getInstance(), "获取类型失败");
			}
		}, lParams);
		VolleyUtil.syncRequest(request);
	}
	
	/**
	 * The caller implements this callback; it is invoked only when the reply has no error.
	 */
	public interface GetPayChannelListener{
		void onChannelInfoCome(List<PayChannelInfo> lChannelInfo);
	}
}
