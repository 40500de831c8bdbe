/*
 * Loads teams together with their members, one page of 100 at a time, and reports the result to
 * the view. Page 1, which the no-argument overload requests, goes to onGetTeamList; later pages go
 * to onGetTeamListMore so the view can append them. The view is checked for null before sending
 * and again inside each callback, so a null view means no request and no callbacks.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.IPropertyTeamListView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.TeamInfo;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;
import java.util.List;

public class PropertyTeamListPresenter extends BaseModel {
    private static final String URL_GET_TEAMS = getBaseUrl() + "/team/listTeamAndMembers";
    /**
     * Sent as numPerPage on every request.
     */
    final int NUM_PER_PAGE = 100;

    Context mContext;
    IPropertyTeamListView mView;

    public PropertyTeamListPresenter(Context pContext, IPropertyTeamListView pView){
        mContext = pContext;
        mView = pView;
    }

    public void getTeamList() {
        getTeamList(1);
    }

    public void getTeamList(final int pPageNum) {
        if(mView != null) {
            HashMap<String, String> lParams = new HashMap<>();
            lParams.put("numPerPage", "" + NUM_PER_PAGE);
            lParams.put("pageNum", "" + pPageNum);

            BasePostRequest request = new BasePostRequest(URL_GET_TEAMS, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if(mView != null) {
                        if (hasError(response)) {
                            mView.onGetTeamListError(getError());
                        } else {
                            List<TeamInfo> result = JsonUtil.parseJson2List(response, TeamInfo.class);
                            // Pages are 1-based. Page 1 replaces the list, while for example
                            // getTeamList(2) delivers its result to onGetTeamListMore.
                            if(1 == pPageNum) {
                                mView.onGetTeamList(result);
                            }else{
                                mView.onGetTeamListMore(result);
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(mView != null) {
                        // Network failures use the same error callback as server errors.
                        mView.onGetTeamListError(DabaiError.getNetworkError(error));
                    }
                }
            }, lParams);
            VolleyUtil.syncRequest(request);
        }
    }
}
