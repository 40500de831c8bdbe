/*
 * Sends edited receiver details for one package. It reads the receive id, phone, room, partition
 * id and express id from the view, posts them to the update endpoint, and reports success or error
 * to the view. The id, phone and room are always put into the request as returned. The partition
 * and express ids are left out when blank. A success carries no data from the response body.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.IPackageUserInfoEditView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.StringUtils;

import java.util.HashMap;

public class PackageUserInfoEditPresenter extends BaseModelPresenter {

    private static final String URL_UPDATE_USER_INFO = getNewUrl()
            + "/express/sign/updatePkgReceive";

    Context mContext;

    IPackageUserInfoEditView mView;

    public PackageUserInfoEditPresenter(Context pContext, IPackageUserInfoEditView pView) {
        mContext = pContext;
        mView = pView;
    }

    public void updatePackageUserInfo() {
        // No blank checks are made on these three values; they go into the map exactly as the view
        // returns them.
        String packageOrderId = mView.getPackageReceiveId();
        String receiverPhone = mView.getReceiverPhone();
        String receiverRoom = mView.getReceiverRoom();
        String partitionId = mView.getPartitionId();
        String expressId = mView.getExpressId();
        HashMap<String, String> lParams = new HashMap<String, String>();
        // The receive id is sent under the key "bill".
        lParams.put("bill", packageOrderId);
        lParams.put("receiverPhone", receiverPhone);
        lParams.put("roomNumber", receiverRoom);
        // Example: a blank partition and an express id of "12" give a map with bill,
        // receiverPhone, roomNumber and expressId only.
        if(!StringUtils.isBlank(partitionId)){
            lParams.put("partitionId", partitionId);
        }
        if(!StringUtils.isBlank(expressId)){
            lParams.put("expressId", expressId);
        }
        BasePostRequest request = new BasePostRequest(URL_UPDATE_USER_INFO, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An error in the body is reported through getError; any other body counts as
                // success.
                if (hasError(response)) {
                    mView.onUserInfoEditError(getError());
                } else {
                    mView.onUserInfoEditSuccess();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures reach the view as the generic network error.
                mView.onUserInfoEditError(DabaiError.getNetworkError());
            }
        }, lParams);
        VolleyUtil.syncRequest(request);
    }

}
