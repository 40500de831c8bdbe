package com.velmetia.site.presenter;

import android.content.Context;

import com.velmetia.site.activity.iview.ILogoutView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.ILogoutModel;
import com.velmetia.site.model.impl.LogoutModel;
import com.tencent.android.tpush.XGPushConfig;

/**
 * Logs the user out by passing the device's push token to LogoutModel, which calls back into this
 * presenter. The success and error callbacks are forwarded unchanged to the view.
 */
public class LogoutPresenter implements
        ILogoutModel.OnLogoutListener {

	Context mContext;
    ILogoutView mView;
    ILogoutModel mModel;

    public LogoutPresenter(Context pContext, ILogoutView pView) {
        this.mContext=pContext;
        this.mView = pView;
        this.mModel = new LogoutModel(this);
    }

    public void logout() {
        // The push token is read from XGPushConfig for the current Context at the moment of
        // logout.
        mModel.logout(XGPushConfig.getToken(mContext));
    }

    @Override
    public void onLogout() {
        mView.onLogout();
    }

    @Override
    public void onLogoutError(DabaiError pError) {
        mView.onLogoutError(pError);
    }
}
