/*
 * Connects the main page view to MainPageModel. Requests and widget bindings go to the model, and
 * the model reports results back through the OnMainPageListener callbacks, which this class
 * forwards unchanged to the view.
 */
package com.velmetia.site.presenter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Button;
import android.widget.TextView;

import com.velmetia.site.activity.iview.IMainPageView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.MainPageInfo;
import com.velmetia.site.model.IMainPageModel;
import com.velmetia.site.model.impl.MainPageModel;

public class MainPagePresenter implements
        IMainPageModel.OnMainPageListener {

    IMainPageView mView;
    IMainPageModel mModel;

    public MainPagePresenter(IMainPageView pView) {
        this.mView = pView;
        // The model is built with this presenter as its listener, so its results come back through
        // onGetMainPageInfo and onGetMainPageInfoError.
        this.mModel = new MainPageModel(this);
    }

    public void getMainPageInfo() {
        mModel.getMainPageInfo();
    }

    /**
     * The badge text views, buttons and refresh layout are handed straight to the model, which
     * keeps them and updates them itself, not through the view interface.
     */
    public void setBadgeView(TextView badgeView, TextView commonOrderBadgeView, TextView serviceListTextView, TextView myOrderBadgeView,
                             Button btnCompeteOrder, Button btnCommonOrder, Button btnMyOrder, SwipeRefreshLayout mPtrFrame) {
        mModel.setBadgeView(badgeView, commonOrderBadgeView, serviceListTextView, myOrderBadgeView, btnCompeteOrder, btnCommonOrder, btnMyOrder, mPtrFrame);
    }

    public void setUsed(String pointType) {
        // The point type string is passed through as given, with no check here.
        mModel.setUsed(pointType);
    }

    @Override
    public void onGetMainPageInfo(MainPageInfo pMainPageInfo) {
        mView.onGetMainPageInfo(pMainPageInfo);
    }

    @Override
    public void onGetMainPageInfoError(DabaiError pError) {
        mView.onGetMainPageInfoError(pError);
    }
}
