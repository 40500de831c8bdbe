/*
 * Loading-capable view that supplies search keywords and receives matching services or an error; a
 * separate callback delivers house info found by a search.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiService;
import com.velmetia.site.entity.HouseInfo;

import java.util.List;

public interface ISearchServiceView extends ILoadingView {

	void onSearchService(List<DabaiService> searchServiceList);
	void onSearchServiceError(DabaiError error);
	void onHouseInfoSearch(HouseInfo houseInfo);
	
	String getKeywords();
}
