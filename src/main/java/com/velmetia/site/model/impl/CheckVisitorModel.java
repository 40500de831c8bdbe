/*
 * Checks a visitor's permit code against the server and, on success, returns the detail URL for
 * that permit. checkVisitor sends the code together with the login user's siteId as providerId. An
 * error reply, an unparseable or empty result and a transport failure all end in onCheckFailed.
 */
package com.velmetia.site.model.impl;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.PermitResult;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class CheckVisitorModel extends BaseModel {
	private CheckResultListener listener;
	private static final String URL_GET_EXPRESS_LIST = getBaseUrl() + "/house/checkVisitApplyPermitCode";
	
	public CheckVisitorModel(CheckResultListener listener) {
		this.listener = listener;
	}
	
	public void checkVisitor(String permitCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("permitCode", permitCode);
		String providerId = AppSetting.getInstance().getLoginUser().siteId;
		// TextUtils.isEmpty is true for both null and empty, so a missing siteId is sent as an
		// empty providerId instead of a null map value.
		if (TextUtils.isEmpty(providerId)) {
			params.put("providerId", "");
		} else {
			params.put("providerId", providerId);
		}
		
		BasePostRequest request = new BasePostRequest(URL_GET_EXPRESS_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            	if (hasError(response)) {
            		listener.onCheckFailed();
            	} else {
            		PermitResult permitResult = JsonUtil.parseJsonObj(response, PermitResult.class);
            		// Success needs a parsed PermitResult with a non-empty detailUrl; a reply
            		// without one, such as an empty object, is reported as a failure.
            		if (permitResult == null
            				|| TextUtils.isEmpty(permitResult.detailUrl)) {
            			listener.onCheckFailed();
            		} else {
            			listener.onCheckSuccess(permitResult.detailUrl);
            		}
            	}
            }
        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	listener.onCheckFailed();
            }
        }, params);
        syncRequest(request);
	}
	
	public interface CheckResultListener {
		void onCheckSuccess (String detailUrl);
		void onCheckFailed ();
	}
}
