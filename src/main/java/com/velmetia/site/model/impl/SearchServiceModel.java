package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.HouseInfo;
import com.velmetia.site.model.ISearchServiceModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;

/**
 * 搜索房屋: pages through the houses (with their users) whose name or user matches the keyword,
 * within one community ("" = all the operator's communities). Results come as HouseInfo.
 */
public class SearchServiceModel extends BaseModel implements ISearchServiceModel {
    private static final String URL_SEARCH_HOUSE = getBaseUrl() + "/house/searchHouseUserByPage";

    private static final int PAGE_SIZE = 10;

    private ISearchServiceModel.OnSearchServiceListener mListener;

    public SearchServiceModel(ISearchServiceModel.OnSearchServiceListener pListener) {
        mListener = pListener;
    }

    /**
     * @param pKeyword     text typed in the search box
     * @param pPage        1-based page
     * @param pCommunityId the community searched (SearchServicePresenter passes the community id)
     */
    @Override
    public void searchService(String pKeyword, int pPage, String pCommunityId) {
        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("keyword", pKeyword);
        lParams.put("communityId", pCommunityId);
        lParams.put("pageNum", String.valueOf(pPage));
        lParams.put("numPerPage", String.valueOf(PAGE_SIZE));

        BasePostRequest request = new BasePostRequest(URL_SEARCH_HOUSE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mListener.onSearchServiceError(getError());
                        } else {
                            HouseInfo houseInfo = JsonUtil.parseJsonObj(response, HouseInfo.class);
                            mListener.onHouseInfoSearch(houseInfo);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListener.onSearchServiceError(DabaiError.getNetworkError());
                    }
                }, lParams);
        syncRequest(request);
    }
}
