/*
 * The view supplies a package receive id and a bill number for the query, then receives the
 * matching PackageListItem or a DabaiError.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListItem;

public interface IGetPackageInfoView {

    String getPackageReceiveId();
    String getBillNo();

    void onGetPackageInfo(PackageListItem pPackageInfo);
    void onGetPackageInfoError(DabaiError pError);

}
