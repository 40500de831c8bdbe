/*
 * The view supplies an order id and the PackageGatherItem list to upload, then learns whether the
 * quota call succeeded or failed.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageGatherItem;

import java.util.List;

public interface IPackageGatherQuotaView {

    String getOrderId();
    List<PackageGatherItem> getUploadQuotaItems();

    void onQuotaSuccess();
    void onQuotaError(DabaiError pError);

}
