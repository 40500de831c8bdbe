/*
 * Handles face-to-face payment collection by checking the order number on the view, passing work
 * to F2FGatheringModel, and relaying the model's success and error callbacks back to the view
 * unchanged. The model receives this presenter as its listener in the constructor, so every result
 * comes back through the four override methods.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.velmetia.site.activity.iview.IF2FGatheringView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.IF2FGatheringModel;
import com.velmetia.site.model.impl.F2FGatheringModel;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

/**
 * -----文 件 名：com.velmetia.site.presenter.F2FGatheringPresenter<br>
 * -----功　　能：面对面收款<br>
 */

public class F2FGatheringPresenter implements IF2FGatheringModel.OnF2fGatheringListener {
    Context mContext;
    IF2FGatheringView mView;
    IF2FGatheringModel mModel;

    public F2FGatheringPresenter(Context pContext, IF2FGatheringView pView) {
        mContext = pContext;
        mView = pView;
        // Passing this presenter as the listener is what routes the model's results back to the
        // view.
        mModel = new F2FGatheringModel(this);

    }

    public void validatePayCode() {
        String pOrderNumber = mView.getOrderNumber();
        // A blank order number stops here with a toast, and no model call is made.
        if (StringUtils.isBlank(pOrderNumber)) {
            ToastOfJH.showToast(mContext, "请先输入订单编号");
        } else
            mModel.validatePayCode(pOrderNumber);
    }

    public void f2fGathering() {
        // Uses the view's valid-order-number getter rather than getOrderNumber, and does no blank
        // check before calling the model.
        String orderNumber = mView.getValidOrderNumber();//订单编号
        String remarks = mView.getRemarks();//备注
        mModel.f2fGathering(orderNumber, remarks);
    }

    @Override
    public void onValidatePayCodeSuccess(String pPayCode) {
        mView.onValidatePayCodeSuccess(pPayCode);
    }

    @Override
    public void onValidatePayCodeError(DabaiError pError) {
        mView.onValidatePayCodeError(pError);
    }


    @Override
    public void onF2fGatheringSuccess() {
        mView.onF2fGatheringSuccess();
    }

    @Override
    public void onF2fGatheringError(DabaiError pError) {
        mView.onF2fGatheringError(pError);
    }

}
