/*
 * Loads the paged house entry and exit slip list, filtered by a status string and an optional
 * partial house name. The short overloads fetch page 1 and can show loading first, while both
 * callbacks of the paged method always hide it. Page 1 and later pages go to different view
 * callbacks.
 */
package com.velmetia.site.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.IDischargedListView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DischardgedListResult;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;

public class DischargedListPresenter extends BaseModel {
    // 已出待验
    public static final String CHECK_DONE = "CHECK_DONE";
    // 已进待用
    public static final String HAS_USED = "HAS_USED";

    // 进出信息
    private static final String URL_GET_COMPLAINT = getBaseUrl() + "/house/slip/getEntrySlipPage";

    /**
     * Sent as numPerPage, so each page asks for at most 10 entries.
     */
    final int NUM_PER_PAGE = 10;
    Context mContext;
    IDischargedListView mView;

    public DischargedListPresenter(Context pContext, IDischargedListView pView) {
        this.mContext = pContext;
        this.mView = pView;
    }

    public void getDischargeds(String repairStatus, String houseNameLike) {
        // Fetches page 1 without showing loading.
        getDischargeds(repairStatus, false, houseNameLike);
    }

    public void getDischargeds(String repairStatus, boolean pShowLoading, String houseNameLike) {
        if (pShowLoading) {
            // Loading is shown only when asked, but hiddenLoading runs in every callback.
            mView.showLoading();
        }
        getDischargeds(1, repairStatus, houseNameLike);
    }

    public void getDischargeds(final int pPageNum, final String statusStr, String houseNameLike) {
        HashMap<String, String> lParams = new HashMap<String, String>();
        lParams.put("numPerPage", "" + NUM_PER_PAGE);
        lParams.put("pageNum", "" + pPageNum);
        // A null status string is sent as the text "null", since only houseNameLike is checked for
        // empty input.
        lParams.put("statusStr", "" + statusStr);
        // TextUtils.isEmpty treats null and "" alike, so a missing name is sent as an empty filter
        // and never as "null".
        if (TextUtils.isEmpty(houseNameLike)) {
            lParams.put("houseNameLike", "");
        } else {
            lParams.put("houseNameLike", houseNameLike);
        }

        BasePostRequest request = new BasePostRequest(URL_GET_COMPLAINT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mView.hiddenLoading();
                        if (hasError(response)) {
                            mView.onGetDischargedError(getError());
                        } else {
                            DischardgedListResult result = JsonUtil.parseJsonObj(response, DischardgedListResult.class);
                            // Page 1 goes to onGetDischarged. Later pages go to onGetDischargedMore.
                            if (1 == pPageNum) {
                                mView.onGetDischarged(result);
                            } else {
                                mView.onGetDischargedMore(result);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Loading is hidden before the error is reported, and the VolleyError is
                        // passed on to build the message.
                        mView.hiddenLoading();
                        mView.onGetDischargedError(DabaiError.getNetworkError(error));
                    }
                }, lParams);
        VolleyUtil.syncRequest(request);
    }
}
