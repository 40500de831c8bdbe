/*
 * Fetches a list from a fixed endpoint with an empty POST body and, on success, parses the JSON
 * body into PkgTakenSwitcherItem objects for the view. An error reported in the body is detected
 * by the base presenter's hasError and passed on through getError. A transport failure is turned
 * into a network error that is built from the VolleyError itself.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.IPackageTakenSwitcherView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PkgTakenSwitcherItem;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;
import java.util.List;

public class PackageTakenSwitcherPresenter extends BaseModelPresenter {

    private static final String URL_GET_PKG_TAKEN_SWITCH_INFO = getNewUrl()
            + "/expressBusinessController/findResponserList";

    IPackageTakenSwitcherView mView;

    Context mContext;

    public PackageTakenSwitcherPresenter(Context pContext, IPackageTakenSwitcherView pView) {
        mContext = pContext;
        mView = pView;
    }

    /**
     * Takes no input and makes no checks, so each call sends one request.
     */
    public void getTakenSwitcherList() {
        BasePostRequest request = new BasePostRequest(URL_GET_PKG_TAKEN_SWITCH_INFO,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mView.onGetPackageTakenSwitcherInfoError(getError());
                        } else {
                            // Reached only after hasError has passed, so parsing sees only success
                            // bodies.
                            List<PkgTakenSwitcherItem> items = JsonUtil.parseJson2List(response,
                                    PkgTakenSwitcherItem.class);
                            mView.onGetPackageTakenSwitcherInfo(items);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the overload that takes the VolleyError, unlike the no-argument
                // getNetworkError() in the other presenters.
                mView.onGetPackageTakenSwitcherInfoError(DabaiError.getNetworkError(error));
            }
        }, new HashMap<String, String>());
        VolleyUtil.syncRequest(request);
    }

}
