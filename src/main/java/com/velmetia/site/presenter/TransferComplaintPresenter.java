/*
 * Forwards a complaint or repair case to another responder by posting its id, the chosen
 * responder's id and a remark to one of three server endpoints. Each public method builds the same
 * kind of form map, wraps it in a BasePostRequest with a success listener and an error listener,
 * and hands it to VolleyUtil.syncRequest. Server errors found by hasError and Volley failures both
 * end in onTransferComplaintFail on the view. Any other response passes the raw response string to
 * onTransferComplaintSuccess.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.ITransferComplaintView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;

import java.util.HashMap;

public class TransferComplaintPresenter extends BaseModel{
    Context mContext;

    ITransferComplaintView mView;

    /**
     * The three endpoints share the same forwardToResponser action, for community complaints, home
     * repairs and public repairs, and the caller picks one by choosing the matching ensureTransfer
     * method.
     */
    private static final String URL_COMPLAINT_APPLY_FOR_CHECK = getBaseUrl() + "/complaint/forwardToResponser";

    private static final String URL_COMPLAINT_APPLY_FOR_CHECK_HOME = getBaseUrl() + "/homeRepair/forwardToResponser";

    private static final String URL_COMPLAINT_APPLY_FOR_CHECK_PUBLIC = getBaseUrl() + "/publicRepair/forwardToResponser";

    public TransferComplaintPresenter(Context pContext, ITransferComplaintView pView){
        mContext = pContext;
        mView = pView;
    }


    /**
     * Forwards a community complaint; the id is sent under "communityComplaintId", while the two
     * repair variants send it as "repairId".
     */
    public void ensureTransferContent(String communityComplaintId, String responserId, String content){
        HashMap<String, String> lParams = new HashMap<String, String>();
        // Concatenating with an empty string turns a null id into the text "null" instead of
        // putting a null value in the map.
        lParams.put("communityComplaintId", "" + communityComplaintId);
        lParams.put("responserId", "" + responserId);
        // The remark skips that concatenation, so a null content stays null in the map.
        lParams.put("remark", content);

        BasePostRequest request = new BasePostRequest(URL_COMPLAINT_APPLY_FOR_CHECK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // getError() is read only in the branch where hasError has flagged this same
                // response.
                if(hasError(response)) {
                    mView.onTransferComplaintFail(getError());
                }else{
                    mView.onTransferComplaintSuccess(response);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The VolleyError is wrapped so the view gets the same DabaiError type for network
                // failures as for server errors.
                mView.onTransferComplaintFail(DabaiError.getNetworkError(error));
            }
        }, lParams);
        VolleyUtil.syncRequest(request);
    }

    /**
     * Works like ensureTransferContent but posts the id as "repairId" to the homeRepair endpoint;
     * success and failure reach the same view callbacks, so the callback alone does not show which
     * kind was forwarded.
     */
    public void ensureTransferContentHome(String communityComplaintId, String responserId, String content){
        HashMap<String, String> lParams = new HashMap<String, String>();
        lParams.put("repairId", "" + communityComplaintId);
        lParams.put("responserId", "" + responserId);
        lParams.put("remark", content);

        BasePostRequest request = new BasePostRequest(URL_COMPLAINT_APPLY_FOR_CHECK_HOME, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(hasError(response)) {
                    mView.onTransferComplaintFail(getError());
                }else{
                    mView.onTransferComplaintSuccess(response);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mView.onTransferComplaintFail(DabaiError.getNetworkError(error));
            }
        }, lParams);
        VolleyUtil.syncRequest(request);
    }

    /**
     * Public-repair variant, posting "repairId" to the publicRepair endpoint with the same
     * callbacks.
     */
    public void ensureTransferContentPublic(String communityComplaintId, String responserId, String content){
        HashMap<String, String> lParams = new HashMap<String, String>();
        lParams.put("repairId", "" + communityComplaintId);
        lParams.put("responserId", "" + responserId);
        lParams.put("remark", content);

        BasePostRequest request = new BasePostRequest(URL_COMPLAINT_APPLY_FOR_CHECK_PUBLIC, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(hasError(response)) {
                    mView.onTransferComplaintFail(getError());
                }else{
                    mView.onTransferComplaintSuccess(response);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mView.onTransferComplaintFail(DabaiError.getNetworkError(error));
            }
        }, lParams);
        VolleyUtil.syncRequest(request);
    }
}
