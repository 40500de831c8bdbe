/*
 * Declares a void login taking phone, password, company id, an Android Context and an XG token,
 * with a listener receiving a DabaiOperator or a DabaiError.
 */
package com.velmetia.site.model;

import android.content.Context;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiOperator;

public interface ILoginModel {
    void login(String pPhone, String pPassword, String pCompanyId, Context pContext, String pXGToken);

    interface OnLoginListener {
        public void onLoginResult(DabaiOperator pOperator);
        public void onLoginError(DabaiError error);
    }
}
