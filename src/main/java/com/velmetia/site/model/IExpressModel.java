/*
 * Declares a parameterless void request for the express list and a listener receiving either a
 * List of Express or a DabaiError.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.Express;

import java.util.List;

public interface IExpressModel {
    void getExpressList();

    interface  OnGetExpressListener{
        public void onGetExpressList(List<Express> pExpressList);
        public void onGetExpressListError(DabaiError pError);
    }
}
