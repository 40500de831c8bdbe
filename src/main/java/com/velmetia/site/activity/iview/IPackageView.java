/*
 * The view supplies an IPackageModel.PkgCheckinParam and gets success and error callbacks for
 * check-in and, separately, for done check-in.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.IPackageModel;

public interface IPackageView {

    IPackageModel.PkgCheckinParam getPkgCheckinParam();
    void onCheckinSuccess();
    void onCheckinError(DabaiError pError);

    void onDoneCheckinSuccess();
    void onDoneCheckinError(DabaiError pError);

}
