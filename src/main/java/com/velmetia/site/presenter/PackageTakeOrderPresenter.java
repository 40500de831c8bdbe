/*
 * Drives the take-order screen. It looks up a package by bill through the query model, fixed to
 * mode 1, and then submits the order ids collected by the view through the take-order model. Both
 * models report back to this presenter, which forwards each success or error to the view
 * unchanged. Blank input stops at a toast.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.velmetia.site.activity.iview.IPackageTakeOrderView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListItem;
import com.velmetia.site.model.IPackageQueryModel;
import com.velmetia.site.model.IPackageTakeOrderModel;
import com.velmetia.site.model.impl.PackageQueryModel;
import com.velmetia.site.model.impl.PackageTakeOrderModel;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

public class PackageTakeOrderPresenter implements IPackageTakeOrderModel.OnPackageTakeOrderListener,
        IPackageQueryModel.OnPackageQueryListener {

    IPackageTakeOrderView mView;

    IPackageTakeOrderModel mModel;

    IPackageQueryModel mQueryModel;

    Context mContext;

    public PackageTakeOrderPresenter(Context pContext, IPackageTakeOrderView pView) {
        mContext = pContext;
        mView = pView;
        mModel = new PackageTakeOrderModel(this);
        mQueryModel = new PackageQueryModel(this);
        // The mode is set once here and has no setter in this class, so every lookup from this
        // presenter uses 1.
        mQueryModel.setQueryMode(1);
    }

    public void queryPackageInfo() {
        String orderId = mView.getBill();
        if (StringUtils.isBlank(orderId)) {
            ToastOfJH.showToast(mContext, "请先输入快递单号");
        } else {
            // Unlike PackageQueryPresenter, there is no time or duplicate check here: each call
            // with a non-blank bill sends a query, using the overload without a store type.
            mQueryModel.queryPackageInfo(orderId);
        }
    }

    /**
     * 提交接单
     */
    public void takeOrders() {
        // The ids come from the view as one string; when it is blank, a toast is shown and the
        // model is not called.
        String takeOrderIds = mView.getPackageOrderIds();
        if (StringUtils.isBlank(takeOrderIds)) {
            ToastOfJH.showToast(mContext, "请先输入有效的快递单");
        } else {
            mModel.takeOrder(takeOrderIds);
        }
    }

    @Override
    public void onTakeOrderSuccess() {
        mView.onTakeOrderSuccess();
    }

    @Override
    public void onTakeOrderError(DabaiError pError) {
        mView.onTakeOrderError(pError);
    }

    /**
     * Query callbacks come from mQueryModel and take-order callbacks from mModel; both arrive here
     * because the constructor registers this presenter with both.
     */
    @Override
    public void onQueryPackageInfo(PackageListItem pPackageInfo) {
        mView.onQueryPackageInfo(pPackageInfo);
    }

    @Override
    public void onQueryPackageInfoError(DabaiError pError) {
        mView.onQueryPackageInfoError(pError);
    }

}
