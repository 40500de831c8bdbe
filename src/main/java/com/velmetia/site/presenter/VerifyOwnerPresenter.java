/*
 * Relays owner lookup and owner verification between a view and VerifyOwnerModel. The two public
 * methods pass their arguments unchanged to the model, which received this presenter as its
 * OnVerifyListener. The four listener callbacks hand each result or DabaiError straight to the
 * view method of the same name.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.velmetia.site.activity.iview.IVerifyOwnerView;
import com.velmetia.site.entity.BuildOwner;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.IVerifyOwnerModel;
import com.velmetia.site.model.impl.VerifyOwnerModel;

import java.util.ArrayList;

public class VerifyOwnerPresenter implements IVerifyOwnerModel.OnVerifyListener {
    Context mContext;

    IVerifyOwnerView mView;
    IVerifyOwnerModel mModel;
    public VerifyOwnerPresenter(IVerifyOwnerView pView, Context pContext){
        mView = pView;
        mContext = pContext;
        // Passing this as the listener is what routes the model's results back through the
        // callbacks below.
        mModel = new VerifyOwnerModel(this);
    }

    public void getBuildingOwner(String houseId){
        mModel.getBuildingOwner(houseId);
    }

    /**
     * Arguments reach the model in the same order; nothing is checked here, so empty or null
     * fields arrive as given.
     */
    public void verifyOwner(String houseId, String userPhone, String userName, String userIdentity, String ownerPhone, String userCardid){
        mModel.verifyOwner(houseId, userPhone, userName, userIdentity, ownerPhone, userCardid);
    }

    @Override
    public void onOwnerResultSuccess(ArrayList<BuildOwner> ownerResult) {
        mView.onOwnerResultSuccess(ownerResult);
    }

    @Override
    public void onOwnerResultFail(DabaiError dabaiError) {
        mView.onOwnerResultFail(dabaiError);
    }

    @Override
    public void onVerifySuccess() {
        mView.onVerifySuccess();
    }

    @Override
    public void onVerifyFail(DabaiError dabaiError) {
        mView.onVerifyFail(dabaiError);
    }
}
