/*
 * Declares a void keyword search of the package list, with a listener receiving a
 * PackageListEntity or a DabaiError.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListEntity;

public interface IPackageListMiscSearchModel {
    void searchPackageList(String pKeyword);

    interface OnPackageListMiscSearchListener{
        void onPackageListSearchResult(PackageListEntity pSearchResult);
        void onPackageListSearchError(DabaiError pError);
    }
}
