/*
 * Lists staff for the site and team ids read from the view, ten per page, and sends a like or
 * unlike for a single staff member. Both operations post through VolleyUtil and report back to the
 * same IPropertyTeamStaffView. Each checks for a null view before sending and again in every
 * callback. Staff come from the recordList array in the reply, while a vote's reply carries the
 * updated like total.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.IPropertyTeamStaffView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.TeamMember;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;
import java.util.List;

public class PropertyTeamStaffPresenter extends BaseModel {
    private static final String URL_GET_STAFF = getBaseUrl() + "/responser/listAllResponserBySiteId";
    private static final String URL_SUPPORT_STAFF = getBaseUrl() + "/responser/likeResponser";
    /**
     * Ten staff per page, sent as numPerPage.
     */
    final int NUM_PER_PAGE = 10;

    Context mContext;
    IPropertyTeamStaffView mView;

    public PropertyTeamStaffPresenter(Context pContext, IPropertyTeamStaffView pView){
        mContext = pContext;
        mView = pView;
    }

    public void getStaff() {
        getStaff(1);
    }

    public void getStaff(final int pPageNum) {
        if (mView != null) {
            // Both ids are read from the view at call time, so the view must hold the current
            // selection before this runs.
            String siteId = mView.getSiteId();
            String teamId = mView.getTeamId();
            HashMap<String, String> lParams = new HashMap<>();
            lParams.put("numPerPage", "" + NUM_PER_PAGE);
            lParams.put("pageNum", "" + pPageNum);
            // Concatenating with an empty string turns a null id into the text "null" instead of
            // throwing.
            lParams.put("siteId", "" + siteId);
            lParams.put("teamId", "" + teamId);
            BasePostRequest request = new BasePostRequest(URL_GET_STAFF, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (mView != null) {
                        if (hasError(response)) {
                            mView.onGetTeamStaffError(getError());
                        } else {
                            // Only the recordList array inside the reply is parsed into TeamMember
                            // objects; other fields of the body are ignored.
                            List<TeamMember> result = JsonUtil.parseJson2List(JsonUtil.getJsonArrayStr(response, "recordList"), TeamMember.class);
                            // Page 1 replaces the shown list, and any later page goes to
                            // onGetTeamStaffMore to be appended.
                            if (1 == pPageNum) {
                                mView.onGetTeamStaff(result);
                            } else {
                                mView.onGetTeamStaffMore(result);
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (mView != null) {
                        mView.onGetTeamStaffError(DabaiError.getNetworkError(error));
                    }
                }
            }, lParams);
            VolleyUtil.syncRequest(request);
        }

    }

    /**
     * Sends the boolean as text: support true posts isLike=true, and false posts isLike=false.
     */
    public void supportStaff(String responserId, final boolean support) {
        if(mView != null) {
            HashMap<String, String> lParams = new HashMap<>();
            lParams.put("responserId", "" + responserId);
            lParams.put("isLike", "" + support);
            BasePostRequest request = new BasePostRequest(URL_SUPPORT_STAFF, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if(mView != null) {
                        if (hasError(response)) {
                            mView.onSupportStaffError(getError());
                        } else {
                            // The reply's total field is passed on as the new like count, with 0
                            // used if the field cannot be read.
                            int totalSupportCount = JsonUtil.getInt(response, "total", 0);
                            mView.onSupportStaffSuccess(totalSupportCount);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(mView != null) {
                        mView.onSupportStaffError(DabaiError.getNetworkError(error));
                    }
                }
            }, lParams);
            VolleyUtil.syncRequest(request);
        }
    }
}
