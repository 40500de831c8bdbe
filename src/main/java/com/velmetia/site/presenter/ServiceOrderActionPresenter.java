/*
 * Sends a substitute-pay request for an order through ServiceOrderActionModel and relays its
 * success or error to the view. The presenter is the model's listener, set when the model is built
 * in the constructor.
 */
package com.velmetia.site.presenter;

import com.velmetia.site.activity.iview.IServiceOrderActionView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.IServiceOrderActionModel;
import com.velmetia.site.model.impl.ServiceOrderActionModel;

public class ServiceOrderActionPresenter implements IServiceOrderActionModel.OnServiceOrderActionListener {
    IServiceOrderActionModel mModel;
    IServiceOrderActionView mView;

    public ServiceOrderActionPresenter(IServiceOrderActionView pView) {
        mView = pView;
        mModel = new ServiceOrderActionModel(ServiceOrderActionPresenter.this);
    }

    public void substitutePay(String pOrderId, String pReplaceMobile) {
        // The order id and replacement mobile are forwarded unchanged; the outcome arrives through
        // the two callbacks below.
        mModel.substitutePay(pOrderId, pReplaceMobile);
    }


    @Override
    public void onSubstitutePaySuccess() {
        mView.onSubstitutePaySuccess();
    }

    @Override
    public void onSubstitutePayError(DabaiError pError) {
        mView.onSubstitutePayError(pError);
    }
}
