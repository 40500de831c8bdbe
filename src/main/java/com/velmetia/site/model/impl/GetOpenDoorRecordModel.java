/*
 * Pages through door-opening log records for the operator's site. Each getRecord call posts a page
 * number, a fixed page size and the site id. The parsed record list then goes to the first-page or
 * the next-page listener method, depending on the page number. Any failure calls onGetFailed with
 * no detail.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.OpenDoorRecord;
import com.velmetia.site.entity.OpenDoorRecordItem;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetOpenDoorRecordModel extends BaseModel {
    private static final String GET_UNUSED_MSG = getBaseUrl() + "/house/listDlUploadLog";
    private OpenDoorRecordListener listener;

    public GetOpenDoorRecordModel(OpenDoorRecordListener listener) {
        this.listener = listener;
    }

    public interface OpenDoorRecordListener {
        void onGetFailed();

        void onGetMyOrdersList(List<OpenDoorRecordItem> list);

        void onGetMyOrdersListMore(List<OpenDoorRecordItem> list);
    }

    final int NUM_PER_PAGE = 20;
    /**
     * Read from the login user when the model is constructed, so a login user must exist at that
     * point or construction throws NullPointerException. Later logins do not change it.
     */
    private final String siteId = AppSetting.getInstance().getLoginUser().siteId;

    public void getRecord(final int pageNum) {
        Map<String, String> param = new HashMap<>();
        param.put("numPerPage", NUM_PER_PAGE + "");
        param.put("pageNum", pageNum + "");
        param.put("siteId", siteId);
        BasePostRequest request = new BasePostRequest(GET_UNUSED_MSG,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            listener.onGetFailed();
                        } else {
                            OpenDoorRecord result = JsonUtil.parseJsonObj(response, OpenDoorRecord.class);
                            // Page 1 goes to onGetMyOrdersList, and every other number, including
                            // 0, goes to onGetMyOrdersListMore. For example, getRecord(3) posts
                            // numPerPage=20 and pageNum=3 and reports through
                            // onGetMyOrdersListMore.
                            if (1 == pageNum) {
                                listener.onGetMyOrdersList(result.getRecordList());
                            }else {
                                listener.onGetMyOrdersListMore(result.getRecordList());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onGetFailed();
                    }
                },
                param);

        syncRequest(request);
    }

}
