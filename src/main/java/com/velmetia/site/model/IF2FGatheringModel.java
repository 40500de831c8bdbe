/*
 * Declares two void requests, validatePayCode and f2fGathering, each with its own success and
 * DabaiError callback in the listener; the total fee is passed as a string.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;

public interface IF2FGatheringModel {
    void validatePayCode(String pPayCode);

    void f2fGathering(String pAuthCode, String pTotalFee);

    interface OnF2fGatheringListener {
        void onValidatePayCodeSuccess(String pPayCode);
        void onValidatePayCodeError(DabaiError pDabaiError);

        void onF2fGatheringSuccess();
        void onF2fGatheringError(DabaiError pDabaiError);
    }
}
