/*
 * Extends the package query contract with checkout: the view supplies either a PkgCheckoutParam or
 * a PkgBillCheckoutParam from IPackageCheckoutModel and gets a success or error result.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.IPackageCheckoutModel;

public interface IPackageCheckoutView extends IPackageQueryView {

    IPackageCheckoutModel.PkgCheckoutParam getCheckoutParam();

    void onCheckoutSuccess();
    void onCheckoutError(DabaiError pError);

    IPackageCheckoutModel.PkgBillCheckoutParam getBillCheckoutParam();

}
