/*
 * Looks up owner details for a house id and reports either the parsed OwnersEntity or a failure to
 * an OwnersListener. It extends BaseModel and uses its hasError and syncRequest helpers directly.
 * A server-side error and a transport error both end in the same onOwnersError call, so the
 * listener cannot tell them apart.
 */
package com.velmetia.site.presenter;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.OwnersEntity;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;

public class SearchOwnersPresenter extends BaseModel {

    private static final String FIND_OWNERS = getBaseUrl() + "/house/getHouseUserDetailInfo";

    // 业主简介查询
    private OwnersListener mListener;

    public SearchOwnersPresenter(OwnersListener mListener) {
        this.mListener = mListener;
    }

    public void getOwners(String houseId) {
        HashMap<String, String> lParams = new HashMap<>();
        // A null or empty id is sent as "", so the houseId key is always present in the request.
        if (TextUtils.isEmpty(houseId)) {
            lParams.put("houseId", "");
        } else {
            lParams.put("houseId", houseId);
        }
        BasePostRequest request = new BasePostRequest(FIND_OWNERS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            // Server error details are dropped; the listener only learns that the
                            // lookup failed.
                            mListener.onOwnersError();
                        } else {
                            OwnersEntity ownersEntity = JsonUtil.parseJsonObj(response, OwnersEntity.class);
                            mListener.onOwnersInfo(ownersEntity);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mListener.onOwnersError();
            }
        }, lParams);
        syncRequest(request);
    }

    /**
     * Callback contract: each getOwners response, or transport failure, ends in exactly one of
     * these two methods.
     */
    public interface OwnersListener {
        void onOwnersInfo(OwnersEntity ownersEntity);

        void onOwnersError();
    }
}
