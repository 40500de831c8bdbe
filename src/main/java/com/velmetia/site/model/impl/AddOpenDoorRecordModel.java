/*
 * Uploads a door-opening record to the server and reports the outcome through a listener that
 * receives no data. The constructor reads the login user's siteId once. uploadRecord then builds a
 * four-field form and posts it. A server-side error reply and a transport failure both lead to the
 * same onUploadFailed callback.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.network.BasePostRequest;

import java.util.HashMap;
import java.util.Map;

public class AddOpenDoorRecordModel extends BaseModel {
	private static final String URL_ADD_OPEN_DOOR_RECORD = getBaseUrl() + "/house/addDlUploadLog";
	
	private final String siteId;
	private OpenDoorRecordListener listener;
	public AddOpenDoorRecordModel ( OpenDoorRecordListener listener) {
		// Read once here, so a later change of login user does not reach requests made by this
		// instance.
		siteId = AppSetting.getInstance().getLoginUser().siteId;
		this.listener = listener;
	}
	
	public void uploadRecord(String pid, String quantity, String create_by) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("pid", pid);
		param.put("quantity", quantity);
		// The argument create_by is sent under the key createby.
		param.put("createby", create_by);
		param.put("siteId", siteId);
		
		BasePostRequest request = new BasePostRequest(URL_ADD_OPEN_DOOR_RECORD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            	if (hasError(response)) {
            		listener.onUploadFailed();
            	} else {
            		listener.onUploadSuccess();
            	}
            }
        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	listener.onUploadFailed();
            }
        }, param);
        syncRequest(request);
	}
	
	public interface OpenDoorRecordListener {
		void onUploadSuccess ();
		void onUploadFailed ();
	}
}
