/*
 * Declares a void take-order request by package receive id, with success and DabaiError callbacks.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;

public interface IPackageTakeOrderModel {
    void takeOrder(String pPkgReceiveId);

    interface OnPackageTakeOrderListener {
        void onTakeOrderSuccess();

        void onTakeOrderError(DabaiError pError);
    }
}
