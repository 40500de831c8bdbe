/*
 * The view supplies a bill string and receives the matching PackageListItem or a DabaiError. The
 * checkout and take-order views extend this contract.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListItem;

public interface IPackageQueryView {

    String getBill();

    void onQueryPackageInfo(PackageListItem pItem);

    void onQueryPackageInfoError(DabaiError pError);

}
