/*
 * Both public calls build a phone-keyed parameter map and hand it to one private request method,
 * which adds the paging fields, posts, and routes the parsed records by page number. Only the
 * recordList array of the answer is parsed; totalCount is not read, so the listener gets no total.
 * All outcomes go to the single listener given at construction.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ServiceRangeListItem;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 服务范围: pages through the houses (with their users) served by the operator with the given phone,
 * 10 per page, optionally only those whose name contains a title. The answer is
 * {recordList:[ServiceRangeListItem], totalCount}. Page 1 reports through onGetList, later pages
 * through onGetListMore.
 */
public class ServiceRangeListModel extends BaseModel {
    private static final String URL_SERVICE_RANGE = getBaseUrl() + "/responser/listServiceRange";

    private static final int PAGE_SIZE = 10;

    private ServiceRangeListListener mListener;

    public ServiceRangeListModel(ServiceRangeListListener pListener) {
        mListener = pListener;
    }

    /**
     * pPage need not be final here, because only request captures it in its listener.
     */
    public void getInviteList(int pPage, String pPhone) {
        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("phone", pPhone);
        request(pPage, lParams);
    }

    /**
     * @param pTitle part of the house name; null (nothing searched yet) sends no filter
     */
    public void getInviteListByTitle(int pPage, String pPhone, String pTitle) {
        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("phone", pPhone);
        // BasePostRequest leaves out fields whose value is null, so with a null title this request
        // posts the same fields as getInviteList.
        lParams.put("houseNameLike", pTitle);
        request(pPage, lParams);
    }

    /**
     * Adds pageNum and numPerPage to the caller's map in place; each public method passes a fresh
     * map, so nothing carries over between calls.
     */
    private void request(final int pPage, HashMap<String, String> pParams) {
        pParams.put("pageNum", String.valueOf(pPage));
        pParams.put("numPerPage", String.valueOf(PAGE_SIZE));

        BasePostRequest request = new BasePostRequest(URL_SERVICE_RANGE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mListener.onGetListFail(getError());
                        } else {
                            // The record array is taken out of the body first and only then parsed
                            // into ServiceRangeListItem objects.
                            List<ServiceRangeListItem> list = JsonUtil.parseJson2List(
                                    JsonUtil.getJsonArrayStr(response, "recordList"), ServiceRangeListItem.class);
                            // Only exactly page 1 reports as a new list; page 2 posts pageNum=2
                            // and numPerPage=10, and its records come through onGetListMore.
                            if (1 == pPage) {
                                mListener.onGetList(list);
                            } else {
                                mListener.onGetListMore(list);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListener.onGetListFail(DabaiError.getNetworkError());
                    }
                }, pParams);
        syncRequest(request);
    }

    public interface ServiceRangeListListener {
        void onGetList(List<ServiceRangeListItem> list);

        void onGetListMore(List<ServiceRangeListItem> list);

        void onGetListFail(DabaiError dabaiError);
    }
}
