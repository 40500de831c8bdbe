/*
 * Adds self-pickup to the keyword search contract: the view supplies package receive ids and gets
 * back a message or a DabaiError.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;

public interface IPackageSelfPickupView extends IPackageListMiscSearchView{

    String getPackageReceiveIds();

    void onSelfPickupSuccess(String pMessage);
    void onSelfPickupError(DabaiError pError);

}
