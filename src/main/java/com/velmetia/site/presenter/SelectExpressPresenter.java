/*
 * Requests the express list from ExpressModel and relays the list or the error to the
 * select-express view, acting as the model's listener. Each method is a pass-through with no
 * filtering or transformation.
 */
package com.velmetia.site.presenter;

import com.velmetia.site.activity.iview.ISelectExpressView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.Express;
import com.velmetia.site.model.IExpressModel;
import com.velmetia.site.model.impl.ExpressModel;

import java.util.List;

public class SelectExpressPresenter implements IExpressModel.OnGetExpressListener {
    IExpressModel mExpressModel;
    ISelectExpressView mExpressView;

    public SelectExpressPresenter(ISelectExpressView pView) {
        mExpressView = pView;
        // Created with this presenter as its listener, so getExpressList results come back to the
        // two overrides below.
        mExpressModel = new ExpressModel(this);
    }

    public void getExpressList() {
        mExpressModel.getExpressList();
    }


    @Override
    public void onGetExpressList(List<Express> pExpressList) {
        mExpressView.onGetExpressList(pExpressList);
    }

    @Override
    public void onGetExpressListError(DabaiError pError) {
        mExpressView.onGetExpressListError(pError);
    }
}
