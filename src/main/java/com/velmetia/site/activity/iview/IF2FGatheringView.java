/*
 * The view supplies an order number, the getValidOrderNumber value and remarks. It then gets one
 * result for pay-code validation, carrying a jump URL on success, and another for the gathering
 * call.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;

public interface IF2FGatheringView {

    String getOrderNumber();
    String getValidOrderNumber();
    String getRemarks();

    void onValidatePayCodeSuccess(String pJumpUrl);
    void onValidatePayCodeError(DabaiError pError);

    void onF2fGatheringSuccess();
    void onF2fGatheringError(DabaiError pError);

}
