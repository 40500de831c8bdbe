/*
 * Looks up one package by the waybill number the view supplies and passes the query model's
 * success and error callbacks straight back to the view. A query is sent only when the bill is
 * non-blank, at least 500 ms have passed since the last query sent, the modified flag is set, and
 * the bill differs from the last one sent. Each query sent records its bill and time and clears
 * the flag. Callers set the flag again with setQueryBillModified, and can call cleanLastQuery so
 * the same bill may be queried again.
 */
package com.velmetia.site.presenter;

import com.velmetia.site.activity.iview.IPackageQueryView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListItem;
import com.velmetia.site.model.IPackageQueryModel;
import com.velmetia.site.model.impl.PackageQueryModel;
import com.velmetia.site.util.StringUtils;

public class PackageQueryPresenter implements IPackageQueryModel.OnPackageQueryListener {

    IPackageQueryView mPkgQueryView;

    IPackageQueryModel mPkgQueryModel;

    /**
     * Bill of the most recent query sent; a repeat of it is skipped until cleanLastQuery sets this
     * to null.
     */
    private String mLastQueryBill;
    /**
     * Time in ms of the last query sent; it starts at 0, so the first query always passes the 500
     * ms check.
     */
    private long mLastQueryTime;

    /** 判断查询单号是否被修改过，即是否有必要重新发起查询，在每次查询之后置为false, 在查询单号有所改变后赋值为true */
    private boolean mQueryBillModified = true;

    public PackageQueryPresenter(IPackageQueryView pView) {
        mPkgQueryView = pView;
        mPkgQueryModel = new PackageQueryModel(this);
    }

    public void setQueryBillModified(boolean pModified) {
        mQueryBillModified = pModified;
    }

    public void cleanLastQuery() {
        mLastQueryBill = null;
    }

    public void setQueryMode(int pQueryMode) {
        mPkgQueryModel.setQueryMode(pQueryMode);
    }

    public void query() {
        // Delegates with a null store type.
        query(null);
    }

    public void query(String pStoreType) {
        String bill = mPkgQueryView.getBill();
        if (!StringUtils.isBlank(bill)) {
            long currentTime = System.currentTimeMillis();
            // All three checks must pass, otherwise the call is dropped and nothing retries it.
            // Example: a query sent at t=1000, then the bill changes and the flag is set at
            // t=1300; 300 < 500, so that call sends nothing.
            if (currentTime - mLastQueryTime >= 500 && mQueryBillModified
                    && !bill.equals(mLastQueryBill)) {
                mPkgQueryModel.queryPackageInfo(bill, pStoreType);
                // These updates happen once the request is handed to the model, whatever its
                // outcome.
                mLastQueryBill = bill;
                mQueryBillModified = false;
                mLastQueryTime = currentTime;
            }
        }
    }

    @Override
    public void onQueryPackageInfo(PackageListItem pPackageInfo) {
        mPkgQueryView.onQueryPackageInfo(pPackageInfo);
    }

    @Override
    public void onQueryPackageInfoError(DabaiError pError) {
        mPkgQueryView.onQueryPackageInfoError(pError);
    }

}
