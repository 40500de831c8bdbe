/*
 * Declares a void substitute payment for a trade number and pay type, with success and DabaiError
 * callbacks.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;

public interface IServiceOrderActionModel {
    void substitutePay(String pTradeNo, String pPayType);

    interface OnServiceOrderActionListener {
        public void onSubstitutePaySuccess();
        public void onSubstitutePayError(DabaiError pError);
    }
}
