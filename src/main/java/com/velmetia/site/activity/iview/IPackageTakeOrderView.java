/*
 * Adds taking orders to the package query contract: the view supplies package order ids and learns
 * of success or failure.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;

public interface IPackageTakeOrderView extends IPackageQueryView {

    String getPackageOrderIds();

    void onTakeOrderSuccess();
    void onTakeOrderError(DabaiError pError);

}
