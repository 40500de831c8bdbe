/*
 * Two independent posts share one listener. verifyOwner sends the house user's details and reports
 * only success or failure, while getBuildingOwner fetches a house's owners and reports them as a
 * list. Each call has its own success and failure callbacks, so the listener can tell the two
 * flows apart even when both are in flight. Within one flow, server errors and network failures go
 * to the same failure callback.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.BuildOwner;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.IVerifyOwnerModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Verifies a house user against the house's owner, and lists the owners of a house.
 */
public class VerifyOwnerModel extends BaseModel implements IVerifyOwnerModel {
    private static final String URL_VERIFY_OWNER = getBaseUrl() + "/house/verifyHouseUser";
    private static final String URL_GET_HOUSE_OWNER = getBaseUrl() + "/house/getHouseOwnerList";

    private IVerifyOwnerModel.OnVerifyListener mListener;

    public VerifyOwnerModel(IVerifyOwnerModel.OnVerifyListener pListener) {
        mListener = pListener;
    }

    /**
     * The arguments come in the order VerifyOwnerPresenter.verifyOwner passes them.
     */
    @Override
    public void verifyOwner(String pHouseId, String pUserPhone, String pUserName, String pUserIdentity,
                            String pOwnerPhone, String pUserCardid) {
        // Each argument goes to its own form field; a null argument is left out by BasePostRequest
        // rather than sent empty.
        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("houseId", pHouseId);
        lParams.put("userPhone", pUserPhone);
        lParams.put("userName", pUserName);
        lParams.put("userIdentity", pUserIdentity);
        lParams.put("ownerPhone", pOwnerPhone);
        lParams.put("userCardid", pUserCardid);

        BasePostRequest request = new BasePostRequest(URL_VERIFY_OWNER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mListener.onVerifyFail(getError());
                        } else {
                            // A verify success carries no data from the body.
                            mListener.onVerifySuccess();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListener.onVerifyFail(DabaiError.getNetworkError());
                    }
                }, lParams);
        syncRequest(request);
    }

    /**
     * @param pHouseId the house whose owners are listed
     */
    @Override
    public void getBuildingOwner(String pHouseId) {
        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("houseId", pHouseId);

        BasePostRequest request = new BasePostRequest(URL_GET_HOUSE_OWNER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mListener.onOwnerResultFail(getError());
                        } else {
                            // Unlike the paged lists, the body itself is parsed as the array of
                            // owners, with no recordList wrapper to unpack first.
                            ArrayList<BuildOwner> owners = JsonUtil.parseJson2List(response, BuildOwner.class);
                            mListener.onOwnerResultSuccess(owners);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Uses onOwnerResultFail, not onVerifyFail, so a network failure is
                        // reported against the owner lookup.
                        mListener.onOwnerResultFail(DabaiError.getNetworkError());
                    }
                }, lParams);
        syncRequest(request);
    }
}
