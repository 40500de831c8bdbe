/*
 * Loads the paged taken-package history for an operator through PackageListTakenModel. It reports
 * first-page, next-page and error results through the view's search-named callbacks.
 */
package com.velmetia.site.presenter;

import com.velmetia.site.activity.iview.IPackageTakenListView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListEntity;
import com.velmetia.site.model.IPackageListTakenModel;
import com.velmetia.site.model.impl.PackageListTakenModel;

/**
 * 历史包裹列表
 *
 */
public class PackageListTakenPresenter implements IPackageListTakenModel.GetPackageListTakenListener {
    IPackageTakenListView mView;

    IPackageListTakenModel mModel;

    public PackageListTakenPresenter(IPackageTakenListView pView) {
        mView = pView;
        mModel = new PackageListTakenModel(this);
    }

    /**
     * The operator id is read from the view each time, so a change in the view affects the next
     * page request.
     */
    public void getPackageList(int pPageNO) {
        getPackageList(pPageNO, mView.getOperatorId());
    }

    public void getPackageList(int pPageNO, String pOperatorId) {
        mModel.getPackageListTaken(pPageNO, pOperatorId);
    }

    /**
     * Results reuse the view's search callbacks; the view has no taken-specific methods here.
     */
    @Override
    public void onGetPackageListTaken(PackageListEntity packageListEntity) {
        mView.onGetPackageListSearch(packageListEntity);
    }

    @Override
    public void onGetPackageListTakenMore(PackageListEntity packageListEntity) {
        mView.onGetPackageListSearchMore(packageListEntity);
    }

    @Override
    public void onGetPackageListTakenError(DabaiError dabaiError) {
        mView.onGetPackageListSearchFail(dabaiError);
    }
}
