/*
 * The view supplies the old password, the new password and its confirmation, then is told whether
 * the change succeeded or failed with a DabaiError.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;

public interface IPasswordView {

    String getOldPassword();
    String getNewPassword();
    String getNewPasswordConfirm();

    void onPasswordChanged();

    void onPasswordChangeError(DabaiError pError);

}
