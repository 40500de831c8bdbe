/*
 * Declares three void, paged requests, for store, signed and emergency package lists, each taking
 * only a page number.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListEntity;

public interface IPackageListModel {
    void getStorePackageList(int pPage);

    void getSignedPackageList(int pPage);

    void getEmergencyPackageList(int pPage);

    /**
     * For each of the three lists there is a first-result, a failure and a More callback, nine in
     * all, every result typed PackageListEntity; an implementer must supply all nine.
     */
    interface GetPackageListListener {
        void onGetStorePackageList(PackageListEntity pStorePackageList);

        void onGetStorePackageListFail(DabaiError pError);

        void onGetStorePackageListMore(PackageListEntity pStorePackageListMore);

        void onGetSignedPackageList(PackageListEntity pSignedPackageList);

        void onGetSignedPackageListFail(DabaiError pError);

        void onGetSignedPackageListMore(PackageListEntity pSignedPackageListMore);

        void onGetEmergencyPackageList(PackageListEntity pEmergencyPackageList);

        void onGetEmergencyPackageListFail(DabaiError pError);

        void onGetEmergencyPackageListMore(PackageListEntity pEmergencyPackageListMore);
    }
}
