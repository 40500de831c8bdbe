/*
 * Passes service searches to SearchServiceModel and forwards each of its three callbacks (service
 * list, house info, error) unchanged to the search view. The model is built in the constructor
 * with this presenter as its listener.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.velmetia.site.activity.iview.ISearchServiceView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiService;
import com.velmetia.site.entity.HouseInfo;
import com.velmetia.site.model.ISearchServiceModel;
import com.velmetia.site.model.impl.SearchServiceModel;

import java.util.List;

public class SearchServicePresenter implements ISearchServiceModel.OnSearchServiceListener {
    ISearchServiceModel mModel;
    ISearchServiceView mView;
    Context mContext;

    public SearchServicePresenter(Context pContext, ISearchServiceView pView) {
        mContext = pContext;
        mView = pView;
        mModel = new SearchServiceModel(SearchServicePresenter.this);
    }

    public void searchService(String keywords, int pPageNum, String communityId) {
        // Keywords, page number and community id are passed through unchanged; results come back
        // through the listener callbacks below.
        mModel.searchService(keywords, pPageNum,communityId);
    }

    @Override
    public void onSearchService(List<DabaiService> pServices) {
        mView.onSearchService(pServices);
    }

    @Override
    public void onHouseInfoSearch(HouseInfo houseInfo) {
        mView.onHouseInfoSearch(houseInfo);
    }

    @Override
    public void onSearchServiceError(DabaiError pError) {
        mView.onSearchServiceError(pError);
    }
}
