/*
 * Fetches responder information from the getResponserInfo endpoint and passes it to the view.
 * getUserCenterInfo posts an empty form map. On success, the response is parsed into a
 * UserCenterEntity with JsonUtil. Server errors from hasError/getError and Volley failures both go
 * to onGetUserCenterInfoError.
 */
package com.velmetia.site.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.IUserCenterView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.UserCenterEntity;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;

public class UserCenterPresenter extends BaseModelPresenter {

    private static final String URL_GET_USER_CENTER_INFO = getBaseUrl() + "/responser/getResponserInfo";

    IUserCenterView mView;

    public UserCenterPresenter(IUserCenterView pView){
        mView = pView;

    }

    public void getUserCenterInfo(){
        // The form map is left empty; no parameters are added before sending.
        HashMap<String, String> lParams = new HashMap<String, String>();
        BasePostRequest request = new BasePostRequest(URL_GET_USER_CENTER_INFO, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(hasError(response)) {
                    mView.onGetUserCenterInfoError(getError());
                }else{
                    UserCenterEntity userInfo = JsonUtil.parseJsonObj(response, UserCenterEntity.class);
                    mView.onGetUserCenterInfo(userInfo);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The network error here is created without passing in the VolleyError.
                mView.onGetUserCenterInfoError(DabaiError.getNetworkError());
            }
        }, lParams);
        VolleyUtil.syncRequest(request);
    }
}
