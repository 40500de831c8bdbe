/*
 * Declares a void, paged service search by keyword and search type, with a listener that can
 * receive a DabaiService list, a HouseInfo, or a DabaiError.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiService;
import com.velmetia.site.entity.HouseInfo;

import java.util.List;

public interface ISearchServiceModel {
    void searchService(String pKeyword, int pPage, String pSearchType);

    interface OnSearchServiceListener {
        public void onSearchService(List<DabaiService> pServiceList);
        public void onHouseInfoSearch(HouseInfo pHouseInfo);
        public void onSearchServiceError(DabaiError pError);
    }
}
