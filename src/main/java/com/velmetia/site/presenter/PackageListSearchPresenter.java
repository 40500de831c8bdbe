/*
 * Searches packages by receiver phone and bill through PackageListSearchModel and passes
 * first-page, next-page and failure results to the search view unchanged.
 */
package com.velmetia.site.presenter;

import com.velmetia.site.activity.iview.IPackageListSearchView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListEntity;
import com.velmetia.site.model.IPackageListSearchModel;
import com.velmetia.site.model.impl.PackageListSearchModel;

public class PackageListSearchPresenter implements IPackageListSearchModel.GetPackageListSearchListener {
    IPackageListSearchView mView;
    IPackageListSearchModel mModel;

    public PackageListSearchPresenter(IPackageListSearchView pView) {
        mView = pView;
        mModel = new PackageListSearchModel(this);
    }

    /**
     * Always requests page 1. The phone and bill are passed as given, with no blank checks here.
     */
    public void onGetPackageListSearch(String receiverPhone, String bill) {
        mModel.getPackageListSearch(1, receiverPhone, bill);
    }

    /**
     * The caller tracks the page number and must send the same filters again for the next page to
     * match.
     */
    public void onGetPackageListSearchMore(int pageNum, String receiverPhone, String bill) {
        mModel.getPackageListSearch(pageNum, receiverPhone, bill);
    }

    @Override
    public void onGetPackageListSearch(PackageListEntity packageListEntity) {
        mView.onGetPackageListSearch(packageListEntity);
    }

    @Override
    public void onGetPackageListSearchMore(PackageListEntity packageListEntity) {
        mView.onGetPackageListSearchMore(packageListEntity);
    }

    @Override
    public void onGetPackageListSearchFail(DabaiError dabaiError) {
        mView.onGetPackageListSearchFail(dabaiError);
    }
}
