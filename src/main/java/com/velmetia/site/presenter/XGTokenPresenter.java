/*
 * Forwards an XG token string to XGTokenModel and relays the model's success or DabaiError back to
 * the view through the OnXGTokenListener callbacks; the presenter registers itself as the model's
 * listener in its constructor.
 */
package com.velmetia.site.presenter;

import com.velmetia.site.activity.iview.IXGTokenView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.IXGTokenModel;
import com.velmetia.site.model.impl.XGTokenModel;

public class XGTokenPresenter implements IXGTokenModel.OnXGTokenListener{
    IXGTokenView mView;

    IXGTokenModel mModel;

    public XGTokenPresenter(IXGTokenView pView){
        mView = pView;
        mModel = new XGTokenModel(this);
    }

    public void setXGToken(String pXGToken){
        mModel.setXGToken(pXGToken);
    }


    @Override
    public void onSetXGToken() {
        mView.onSetXGToken();
    }

    @Override
    public void onSetXGTokenError(DabaiError pError) {
        mView.onSetXGTokenError(pError);
    }
}
