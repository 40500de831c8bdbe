/*
 * Declares a void, paged request for taken packages by site type, with first-result, error and
 * More callbacks.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListEntity;

public interface IPackageListTakenModel {

    /**
     * Two site type strings; the request takes its site type as a plain String, so any value
     * compiles.
     */
    String SITE_TYPE_PERSON = "PERSON";
    String SITE_TYPE_SITE = "SITE";

    void getPackageListTaken(int pPage, final String pSiteType);

    interface GetPackageListTakenListener{
        void onGetPackageListTaken(PackageListEntity pTakenList);
        void onGetPackageListTakenError(DabaiError pError);
        void onGetPackageListTakenMore(PackageListEntity pTakenListMore);
    }
}
