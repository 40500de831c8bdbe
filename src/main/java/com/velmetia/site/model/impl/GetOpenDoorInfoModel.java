/*
 * Requests the door-access configuration for the logged-in operator's phone number. The request is
 * sent only when a login user with a non-empty phone exists; otherwise the call returns without
 * calling the listener at all. On success the listener receives the raw response text together
 * with the phone of the first parsed record. An empty result becomes an error.
 */
package com.velmetia.site.model.impl;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiOperator;
import com.velmetia.site.entity.OpenDoorInfoV2;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;
import java.util.List;

public class GetOpenDoorInfoModel extends BaseModel {
    private static final String GET_BILL_URL = getBaseUrl() + "/house/listHouseConfigByPhoneForB";
    private OpenDoorInfoListener listner;

    public GetOpenDoorInfoModel(OpenDoorInfoListener listener) {
        this.listner = listener;
    }

    public interface OpenDoorInfoListener {
        public void onGetInfoSuccess(String result, String phone);

        public void onGetInfoFail(DabaiError error);
    }

    public void getOpenDoorInfo() {
        HashMap<String, String> lParams = new HashMap<>();
        DabaiOperator user = AppSetting.getInstance().getLoginUser();
        // A missing user or an empty operatorPhone skips the request entirely, so neither a
        // success nor a failure callback follows.
        if (null != user && !TextUtils.isEmpty(user.operatorPhone)) {
            lParams.put("userPhone", user.operatorPhone);
            BasePostRequest request = new BasePostRequest(GET_BILL_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (hasError(response)) {
                                listner.onGetInfoFail(getError());
                            } else {
                                List<OpenDoorInfoV2> list = JsonUtil.parseJson2List(response, OpenDoorInfoV2.class);
                                if (null != list && list.size() > 0) {
                                    // The whole response string is passed on unparsed, alongside
                                    // only the first record's phone, even when several records
                                    // arrive.
                                    listner.onGetInfoSuccess(response, list.get(0).getUserPhone());
                                } else {
                                    // Zero records counts as a failure with its own message rather
                                    // than as an empty success.
                                    DabaiError error = new DabaiError("没有钥匙");
                                    listner.onGetInfoFail(error);
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            listner.onGetInfoFail(DabaiError.getNetworkError());
                        }
                    },
                    lParams);
            syncRequest(request);
        }
    }


}
