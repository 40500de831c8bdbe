/*
 * Declares a void setXGToken request, with success and DabaiError failure callbacks.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;

public interface IXGTokenModel {
    void setXGToken(String pToken);

    interface OnXGTokenListener {
        public void onSetXGToken();
        public void onSetXGTokenError(DabaiError pDabaiError);
    }
}
