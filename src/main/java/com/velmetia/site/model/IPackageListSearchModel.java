/*
 * Declares a void, paged package list search by site type and query key, with first-result,
 * failure and More callbacks for PackageListEntity.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListEntity;

public interface IPackageListSearchModel {
    void getPackageListSearch(int pPage, String pSiteType, String pqKey);

    interface GetPackageListSearchListener{
        void onGetPackageListSearch(PackageListEntity pResultPackageList);
        void onGetPackageListSearchFail(DabaiError pError);
        void onGetPackageListSearchMore(PackageListEntity pResultPackageListMore);
    }
}
