/*
 * Records a visitor's check-in at a house by posting the house, owner and visitor details to the
 * addVisitRecord endpoint. checkIn builds the form map and sends it through
 * VolleyUtil.syncRequest. On either outcome the view's hiddenLoading runs first, and then a parsed
 * CheckInResult goes to onCheckIn or a DabaiError goes to onCheckInError.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.ICheckInView;
import com.velmetia.site.entity.CheckInResult;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;

public class VisitorCheckInPresenter extends BaseModel{
    Context mContext;

    ICheckInView mView;

    private static final String URL_GET_COMPLAINT = getBaseUrl() + "/house/addVisitRecord";

    public VisitorCheckInPresenter(Context pContext, ICheckInView pView){
        mContext = pContext;
        mView = pView;
    }


    /**
     * Every value, the remark included, is concatenated with an empty string, so a null argument
     * is sent as the text "null"; a check-in with no remark posts the remark as "null".
     */
    public void checkIn(String houseId, String houseName, String ownerName, String ownerPhone, String visitorName, String visitorPhone, String remark, String idNumber){
        HashMap<String, String> lParams = new HashMap<String, String>();
        lParams.put("houseId", "" + houseId);
        lParams.put("houseName", "" + houseName);
        lParams.put("ownerName", "" + ownerName);
        lParams.put("ownerPhone", "" + ownerPhone);
        lParams.put("visitorName", "" + visitorName);
        lParams.put("visitorPhone", "" + visitorPhone);
        lParams.put("remark", "" + remark);
        lParams.put("idNumber", "" + idNumber);


        BasePostRequest request = new BasePostRequest(URL_GET_COMPLAINT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Loading is hidden before branching, so the indicator clears on both the
                // server-error and success paths; the error listener does the same for network
                // failures.
                mView.hiddenLoading();
                if(hasError(response)) {
                    mView.onCheckInError(getError());
                }else{
                    // JSON is parsed only after hasError clears the response, so JsonUtil never
                    // receives a response flagged as an error.
                    CheckInResult result = JsonUtil.parseJsonObj(response, CheckInResult.class);
                    mView.onCheckIn(result);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mView.hiddenLoading();
                mView.onCheckInError(DabaiError.getNetworkError(error));
            }
        }, lParams);
        VolleyUtil.syncRequest(request);
    }
}
