/*
 * Declares a void validate code request for a phone with an anonymous flag; its success callback
 * takes a type nested in ValidateCodeModel, tying this interface to that class.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.impl.ValidateCodeModel;

public interface IValidateCodeModel {
    void getValidateCode(String pPhone, boolean pIsAnonymous);

    public interface ValidateCodeListener {
        public void onValidateCodeResponse(ValidateCodeModel.ValidateInfo pValidateInfo);
        public void onValidateCodeFail(DabaiError error);
    }
}
