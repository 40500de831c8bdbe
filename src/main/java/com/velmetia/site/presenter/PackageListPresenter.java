/*
 * Loads paged package lists for one screen: emergency, signed and stored packages from one model,
 * and taken packages from another. The first-page methods request page 1, and the "More" methods
 * request the caller's page number. Each model result is passed unchanged to the view.
 */
package com.velmetia.site.presenter;

import com.velmetia.site.activity.iview.IPackageListView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListEntity;
import com.velmetia.site.model.IPackageListModel;
import com.velmetia.site.model.IPackageListTakenModel;
import com.velmetia.site.model.impl.PackageListModel;
import com.velmetia.site.model.impl.PackageListTakenModel;

public class PackageListPresenter implements IPackageListModel.GetPackageListListener,
        IPackageListTakenModel.GetPackageListTakenListener {
    IPackageListView mView;
    IPackageListModel mModel;
    IPackageListTakenModel mTakenModel;

    public PackageListPresenter(IPackageListView pView) {
        mView = pView;
        mModel = new PackageListModel(this);
        mTakenModel = new PackageListTakenModel(this);
    }

    /**
     * Whether the result comes back through the first-page or the "More" callback is decided
     * inside the model, not here.
     */
    public void onGetEmergencyPackageList() {
        mModel.getEmergencyPackageList(1);
    }

    public void onGetEmergencyPackageListMore(int pageNum) {
        mModel.getEmergencyPackageList(pageNum);
    }

    public void onGetSignedPackageList() {
        mModel.getSignedPackageList(1);
    }

    public void onGetSignedPackageListMore(int pageNum) {
        mModel.getSignedPackageList(pageNum);
    }

    public void onGetStorePackageList() {
        mModel.getStorePackageList(1);
    }

    public void onGetStorePackageListMore(int pageNum) {
        mModel.getStorePackageList(pageNum);
    }
    /**
     * The taken-list model is always queried with the fixed operator value "SITE", whatever the
     * view shows.
     */
    public void getTakenPackageList(int pPageNO) {
        mTakenModel.getPackageListTaken(pPageNO, "SITE");
    }

    @Override
    public void onGetEmergencyPackageList(PackageListEntity packageListEntity) {
        mView.onGetEmergencyPackageList(packageListEntity);
    }

    @Override
    public void onGetEmergencyPackageListMore(PackageListEntity packageListEntity) {
        mView.onGetEmergencyPackageListMore(packageListEntity);
    }

    @Override
    public void onGetEmergencyPackageListFail(DabaiError dabaiError) {
        mView.onGetEmergencyPackageListFail(dabaiError);
    }

    @Override
    public void onGetSignedPackageList(PackageListEntity packageListEntity) {
        mView.onGetSignedPackageList(packageListEntity);
    }

    @Override
    public void onGetSignedPackageListMore(PackageListEntity packageListEntity) {
        mView.onGetSignedPackageListMore(packageListEntity);
    }

    @Override
    public void onGetSignedPackageListFail(DabaiError dabaiError) {
        mView.onGetSignedPackageListFail(dabaiError);
    }

    @Override
    public void onGetStorePackageList(PackageListEntity packageListEntity) {
        mView.onGetStorePackageList(packageListEntity);
    }

    @Override
    public void onGetStorePackageListMore(PackageListEntity packageListEntity) {
        mView.onGetStorePackageListMore(packageListEntity);
    }

    @Override
    public void onGetStorePackageListFail(DabaiError dabaiError) {
        mView.onGetStorePackageListFail(dabaiError);
    }

    /**
     * Taken-list results are delivered through the view's emergency-list callbacks, so the view
     * receives both lists through the same three methods.
     */
    @Override
    public void onGetPackageListTaken(PackageListEntity packageListEntity) {
        mView.onGetEmergencyPackageList(packageListEntity);
    }

    @Override
    public void onGetPackageListTakenMore(PackageListEntity packageListEntity) {
        mView.onGetEmergencyPackageListMore(packageListEntity);
    }

    @Override
    public void onGetPackageListTakenError(DabaiError dabaiError) {
        mView.onGetEmergencyPackageListFail(dabaiError);
    }
}
