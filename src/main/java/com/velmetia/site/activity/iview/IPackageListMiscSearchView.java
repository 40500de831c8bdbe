/*
 * Single-shot search contract: the view gives keywords and receives one PackageListEntity or a
 * DabaiError, with no paging callbacks.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListEntity;

public interface IPackageListMiscSearchView {

    String getSearchKeywords();

    void onPackageListSearchResult(PackageListEntity pResult);

    void onPackageListSearchError(DabaiError pError);

}
