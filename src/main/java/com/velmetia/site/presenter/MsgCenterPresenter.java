/*
 * Marks all unread message-centre messages as read on the server, and tells the listener to hide
 * the red point once the server reports success.
 */
package com.velmetia.site.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.network.BasePostRequest;

import java.util.HashMap;
import java.util.Map;

public class MsgCenterPresenter extends BaseModel {
    private static final String CLEAR_RED_POINT = getBaseUrl()+"/message/center/updateAllUnUsedMsgReaded";

    public interface MsgListener{
        void onRedPointOff();
    }

    private MsgListener mListener;

    public MsgCenterPresenter(MsgListener listener) {
        mListener = listener;
    }

    public void clearRedPoint(){
        Map<String,String> param = new HashMap<>();
        // The current login token is the only parameter sent.
        param.put("login", AppSetting.getInstance().getLoginToken());
        BasePostRequest request = new BasePostRequest(CLEAR_RED_POINT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The listener is told only when the response carries no error; network failures
                // are ignored, so the red point stays on.
                if(!hasError(response)){
                    mListener.onRedPointOff();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        },param);

        syncRequest(request);

    }



}
