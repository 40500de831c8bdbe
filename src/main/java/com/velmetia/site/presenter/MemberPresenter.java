/*
 * Validates a phone number before asking the member model for that member, and forwards the
 * model's success and error callbacks unchanged to the view.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.velmetia.site.activity.iview.IMemberView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.UserMemberInfo;
import com.velmetia.site.model.IMemberModel;
import com.velmetia.site.model.impl.MemberModel;
import com.velmetia.site.util.AndroidTools;
import com.velmetia.site.util.viewutil.ToastOfJH;

public class MemberPresenter implements IMemberModel.OnGetMemberInfoListener {

    IMemberView mView;

    IMemberModel mModel;

    Context mContext;

    public MemberPresenter(Context pContext,IMemberView pView) {
        mView = pView;
        // The model gets this presenter as its listener, which is how the two callbacks below are
        // reached.
        mModel = new MemberModel(this);
        mContext = pContext;
    }

    public void getMemberInfo(String pMobile) {
        // An invalid number only shows a toast; the model is not called, so the view gets no
        // callback at all.
        if(!AndroidTools.isMobileNO(pMobile)){
            ToastOfJH.showToast(mContext, "请输入正确的手机号");
        }else {
            mModel.getMemberInfo(pMobile);
        }
    }

    @Override
    public void onGetMemberInfo(UserMemberInfo pMemberInfo) {
        mView.onGetMemberInfo(pMemberInfo);
    }

    @Override
    public void onGetMemberInfoError(DabaiError pError) {
        mView.onGetMemberInfoError(pError);
    }
}
