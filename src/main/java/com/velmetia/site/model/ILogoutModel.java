/*
 * Declares a void logout for a token, with success and DabaiError callbacks.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;

public interface ILogoutModel {
    void logout(String pToken);
    interface OnLogoutListener {
        public void onLogout();
        public void onLogoutError(DabaiError pError);
    }
}
