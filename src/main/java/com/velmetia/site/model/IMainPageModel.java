/*
 * Declares void requests for main page info and for setting a used flag passed as a string, a
 * setter that hands the model text views, buttons and a SwipeRefreshLayout, and a listener
 * receiving MainPageInfo or a DabaiError.
 */
package com.velmetia.site.model;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Button;
import android.widget.TextView;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.MainPageInfo;

public interface IMainPageModel {
    void getMainPageInfo();
    void setUsed(String pIsUsed);
    void setBadgeView(TextView pServiceBill, TextView pServiceOrder, TextView pPropertyBill,
                      TextView pPackageList, Button pPackSign, Button pService, Button pProperty,
                      SwipeRefreshLayout pSwipeRefreshLayout);

    interface OnMainPageListener {
        void onGetMainPageInfo(MainPageInfo pMainPageInfo);
        void onGetMainPageInfoError(DabaiError pError);
    }
}
