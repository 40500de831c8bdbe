/*
 * The view gives a checkin type string and receives the list of PackageArea entries or a
 * DabaiError.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageArea;

import java.util.List;

public interface IPackageSelectAreaView {

    String getCheckinType();
    void onGetPackageAreaList(List<PackageArea> pList);
    void onGetPackageAreaListError(DabaiError pError);

}
