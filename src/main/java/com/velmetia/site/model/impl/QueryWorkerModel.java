/*
 * Loads the staff accounts of one team in a single large page and passes the parsed
 * WorkersInfoEntity, or an error, to the listener supplied at construction.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.WorkersInfoEntity;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;

public class QueryWorkerModel extends BaseModel {

    private static final String URL_GET_WORKERS_INFO = getBaseUrl() + "/common/crud/accountManage/query";
    private OnGetWorkersListener mListener;


    public interface OnGetWorkersListener {
        void onGetWorkersInfo(WorkersInfoEntity workersInfoEntity);

        void onGetWorkersInfoError(DabaiError pError);
    }

    public QueryWorkerModel(OnGetWorkersListener pListener) {
        mListener = pListener;
    }

    /*
       获取工作人员
     */
    public void getWorkerInfo(String teamId) {
        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("pageNum", "1");
        // Page 1 with 10000 per page, so a whole team comes back in one response.
        lParams.put("numPerPage", "10000");
        // String concatenation turns any teamId into text: null becomes "null", and an empty id is
        // sent as "".
        lParams.put("teamId", "" + teamId);
        BasePostRequest request = new BasePostRequest(URL_GET_WORKERS_INFO,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mListener.onGetWorkersInfoError(getError());
                        } else {
                            WorkersInfoEntity workersInfoEntity = JsonUtil.parseJsonObj(response, WorkersInfoEntity
                                    .class);
                            mListener.onGetWorkersInfo(workersInfoEntity);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure passes no VolleyError detail to getNetworkError.
                        mListener.onGetWorkersInfoError(DabaiError.getNetworkError());
                    }
                }, lParams);
        syncRequest(request);
    }

}
