/*
 * Declares a package lookup by code, optionally with an option string, alongside a query mode that
 * is set and read through the interface.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListItem;

public interface IPackageQueryModel {

    /**
     * Query mode values; setQueryMode takes a plain int, so nothing limits it to these three.
     */
    int QUERY_MODE_TAKE_ORDER = 1;
    int QUERY_MODE_CHECKOUT = 2;
    int QUERY_MODE_CHECKIN = 3;

    int getQueryMode();

    void setQueryMode(int pMode);

    void queryPackageInfo(String pCode);

    void queryPackageInfo(String pCode, String pOption);

    interface OnPackageQueryListener {
        void onQueryPackageInfo(PackageListItem pInfo);

        void onQueryPackageInfoError(DabaiError pError);
    }
}
