/*
 * Login screen contract: the view supplies user name, password, SMS code and a validation
 * TextView. For login it gets a DabaiOperator or an error; for the code request it gets success or
 * a DabaiError.
 */
package com.velmetia.site.activity.iview;

import android.widget.TextView;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiOperator;

public interface ILoginView {

    void onLoginResult(DabaiOperator pOperatorInfo);
    void onLoginError(DabaiError pDabaiError);

    String getUserName();
    String getPasswords();
    String getSmsCode();
    TextView getValidateTextView();


    void onGetValidateCodeSuccess();

    void onGetValidateCodeFail(DabaiError pError);

}
