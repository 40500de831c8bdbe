/*
 * Sends repair and complaint dispatch updates to the server over three POST endpoints, one per
 * order kind. Each dipatch method packs its arguments into a string map, builds a BasePostRequest
 * whose callbacks report to the single listener given at construction, and hands it to
 * syncRequest. A server-reported error and a transport failure both end in onDispatchError, so the
 * listener cannot tell them apart by callback. Only the success callback differs per order kind.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.network.BasePostRequest;

import java.util.HashMap;

/**
 * 指派员工类
 */
public class DispatchOrderModel extends BaseModel {
    /**
     * Home and public repairs go to separate modules under the same base URL, while community
     * complaints use a different action. Each constant is built once, when the class is
     * initialised.
     */
    private static final String URL_DISPATCH_HOME_ORDER =
            getBaseUrl() + "/homeRepair/updateRepairOrderStatus";
    private static final String URL_DISPATCH_PUBLIC_ORDER =
            getBaseUrl() + "/publicRepair/updateRepairOrderStatus";
    private static final String URL_DISPATCH_COMMUNITY_ORDER =
            getBaseUrl() + "/complaint/sendOrdersByPc";

    /**
     * Never reassigned after construction. Every callback calls it without a null check, so a null
     * listener fails only when a response arrives.
     */
    private OnGetDepartmentsListener mListener;

    public DispatchOrderModel(OnGetDepartmentsListener pListener) {
        mListener = pListener;
    }


    /**
     * Sends both confirmServiceTime and confirmServiceTimeEnd, whereas dipatchPublic sends only
     * the start time.
     */
    public void dipatchHome(String orderId, String repairId,
                            String repairManTeamId, String responserId, String repairStatus,
                            String repairType, String isSnag, String confirmServiceTime, String confirmServiceTimeEnd) {
        //拼装网络请求参数
        HashMap<String, String> lParams = new HashMap<>();
        // Appending an empty string turns a null argument into the text "null", so every key is
        // always present; for example, a null isSnag is posted as isSnag=null.
        lParams.put("orderId", orderId + "");
        lParams.put("repairId", repairId + "");
        lParams.put("repairManTeamId", repairManTeamId + "");
        lParams.put("responserId", responserId + "");
        lParams.put("repairStatus", repairStatus + "");
        lParams.put("repairType", repairType + "");
        lParams.put("isSnag", isSnag + "");
        lParams.put("confirmServiceTime", confirmServiceTime + "");
        lParams.put("confirmServiceTimeEnd", confirmServiceTimeEnd + "");
        BasePostRequest request = new BasePostRequest(URL_DISPATCH_HOME_ORDER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // When hasError flags the body, the listener receives getError() instead
                        // of the success callback.
                        if (hasError(response)) {
                            mListener.onDispatchError(getError());
                        } else {
                            mListener.onDispatchHomeSuccess();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The VolleyError detail is dropped; the listener always gets the generic
                        // network error.
                        mListener.onDispatchError(DabaiError.getNetworkError());
                    }
                },
                lParams);
        syncRequest(request);
    }

    /**
     * Takes the same parameters as dipatchHome minus confirmServiceTimeEnd, and posts them to the
     * public-repair endpoint.
     */
    public void dipatchPublic(String orderId, String repairId,
                              String repairManTeamId, String responserId, String repairStatus,
                              String repairType, String isSnag, String confirmServiceTime) {
        //拼装网络请求参数
        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("orderId", orderId + "");
        lParams.put("repairId", repairId + "");
        lParams.put("repairManTeamId", repairManTeamId + "");
        lParams.put("responserId", responserId + "");
        lParams.put("repairStatus", repairStatus + "");
        lParams.put("repairType", repairType + "");
        lParams.put("isSnag", isSnag + "");
        lParams.put("confirmServiceTime", confirmServiceTime + "");
        BasePostRequest request = new BasePostRequest(URL_DISPATCH_PUBLIC_ORDER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mListener.onDispatchError(getError());
                        } else {
                            mListener.onDispatchPublicSuccess();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListener.onDispatchError(DabaiError.getNetworkError());
                    }
                },
                lParams);
        syncRequest(request);
    }

    /**
     * Community complaints need only the complaint id and the responser id.
     */
    public void dipatchCommunity(String communityComplaintId, String responserId) {
        //拼装网络请求参数
        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("communityComplaintId", communityComplaintId + "");
        lParams.put("responserId", responserId + "");
        BasePostRequest request = new BasePostRequest(URL_DISPATCH_COMMUNITY_ORDER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mListener.onDispatchError(getError());
                        } else {
                            mListener.onDispatchCOmmunitySuccess();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListener.onDispatchError(DabaiError.getNetworkError());
                    }
                },
                lParams);
        syncRequest(request);
    }

    /**
     * One success method per dispatch kind tells the caller which request finished; all three
     * requests share the error method.
     */
    public interface OnGetDepartmentsListener {
        void onDispatchHomeSuccess();

        void onDispatchPublicSuccess();

        void onDispatchCOmmunitySuccess();

        void onDispatchError(DabaiError pError);
    }
}
