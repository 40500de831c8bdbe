/*
 * Fetches the team-and-member list from the server and hands the raw response string, or an error,
 * to the select-person view. It extends BaseModel for hasError, getError and the base URL, and
 * sends the request through VolleyUtil.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.ISelectPersonView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;

import java.util.HashMap;

public class SelectPersonPresenter extends BaseModel {
    ISelectPersonView mView;
    Context mContext;
    /**
     * Resolved once, at class load, from getBaseUrl().
     */
    private static final String URL_GET_TEAM_LIST = getBaseUrl() + "/team/listTeamAndMembers";

    public SelectPersonPresenter(Context context, ISelectPersonView view) {

        mContext = context;
        mView = view;

    }

    public void getListTeamAndMembers(String communityComplaintId, String content) {


        // The request is posted with this empty parameter map.
        HashMap<String, String> lParams = new HashMap<>();


        BasePostRequest request = new BasePostRequest(URL_GET_TEAM_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mView.onSelectFail(getError());
                        } else {
                            // The response is passed on unparsed, so decoding it is left to the
                            // view.
                            mView.onSelectPersonSuccess(response);


                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Here the VolleyError itself is passed into getNetworkError, unlike the
                // no-argument form used by the other presenters in this package.
                mView.onSelectFail(DabaiError.getNetworkError(error));
            }
        }, lParams);
        VolleyUtil.syncRequest(request);
    }
}
