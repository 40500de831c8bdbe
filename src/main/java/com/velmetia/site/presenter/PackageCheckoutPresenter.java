/*
 * Collects package data from the checkout views, sends it to the query and checkout models, and
 * passes each model callback back to the matching view. query() skips repeat lookups of the same
 * bill using mLastQueryBill and mQueryBillModified. checkoutPackage() and selfPickupPackage() pass
 * view input to the checkout model. offlineCheckoutPackage() does not use the model: it builds a
 * TaskPackageCheckout from the form, optionally copies the photo, and puts the task in
 * TaskManager. Checkout and query results go to mPkgCheckoutView, and re-checkout results go to
 * mPkgReCheckoutView.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.velmetia.site.activity.PackageReCheckoutListActivity;
import com.velmetia.site.activity.iview.IPackageCheckoutView;
import com.velmetia.site.activity.iview.IPackageReCheckoutView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListItem;
import com.velmetia.site.entity.task.TaskManager;
import com.velmetia.site.entity.task.impl.TaskPackageCheckout;
import com.velmetia.site.model.IPackageCheckoutModel;
import com.velmetia.site.model.IPackageQueryModel;
import com.velmetia.site.model.impl.PackageCheckoutModel;
import com.velmetia.site.model.impl.PackageQueryModel;
import com.velmetia.site.util.AndroidTools;
import com.velmetia.site.util.FileUtils;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.UUID;

public class PackageCheckoutPresenter implements IPackageQueryModel.OnPackageQueryListener,
        IPackageCheckoutModel.OnPackageCheckoutListener, IPackageCheckoutModel.OnPackageReCheckoutListener {
    Context mContext;
    IPackageCheckoutView mPkgCheckoutView;
    IPackageReCheckoutView mPkgReCheckoutView;
    IPackageQueryModel mPkgQueryModel;
    IPackageCheckoutModel mPkgCheckoutModel;

    /**
     * 为 true 时，即使快递单号与上次查询相同，下一次 query() 也会重新查询包裹信息。
     */
    private boolean mQueryBillModified = true;
    /**
     * Bill sent by the most recent query(). It is null before the first query, so equals() on any
     * non-blank bill treats that first bill as new.
     */
    private String mLastQueryBill;


    /**
     * The same presenter instance is given to PackageCheckoutModel twice, once as checkout
     * listener and once as re-checkout listener, so both result streams come back to this class.
     */
    public PackageCheckoutPresenter(Context pContext, IPackageCheckoutView pView, IPackageReCheckoutView pRecheckoutView) {
        mContext = pContext;
        mPkgCheckoutView = pView;
        mPkgReCheckoutView = pRecheckoutView;
        mPkgQueryModel = new PackageQueryModel(this);
        mPkgCheckoutModel = new PackageCheckoutModel(this, this);
    }

    /**
     * Passing true makes the next query() reach the model even when the bill text has not changed;
     * query() sets the flag back to false after it sends.
     */
    public void setQueryBillModified(boolean pModified) {
        mQueryBillModified = pModified;
    }

    /**
     * A blank bill does nothing. Starting from the initial true flag: query "A" is sent and the
     * flag becomes false; query "A" again is skipped; query "B" is sent because it differs from
     * mLastQueryBill.
     */
    public void query() {
        String bill = mPkgCheckoutView.getBill();
        if (StringUtils.isBlank(bill)) {
            return;
        }

        if (mQueryBillModified || !bill.equals(mLastQueryBill)) {
            mPkgQueryModel.queryPackageInfo(bill);
            mLastQueryBill = bill;
            mQueryBillModified = false;
        }
    }

    /**
     * No validation here; the view's parameter object goes to the model unchanged, and the outcome
     * comes back through onCheckoutSuccess or onCheckoutError.
     */
    public void checkoutPackage() {
        IPackageCheckoutModel.PkgCheckoutParam param = mPkgCheckoutView.getCheckoutParam();
        mPkgCheckoutModel.checkoutPackage(param);
    }

    /**
     * Returns false after a toast at the first failed check (bill, blank phone, phone format), and
     * true once the task is queued locally. pOriginalTask is null for a new entry and non-null
     * when an existing queued task is being re-submitted.
     */
    public boolean offlineCheckoutPackage(TaskPackageCheckout pOriginalTask) {
        boolean result = false;

        IPackageCheckoutModel.PkgBillCheckoutParam param = mPkgCheckoutView.getBillCheckoutParam();
        if (StringUtils.isBlank(param.mBill)) {
            ToastOfJH.showToast(mContext, "请先输入快递单号");
            return result;
        }
        if (StringUtils.isBlank(param.mReceiverPhone)) {
            ToastOfJH.showToast(mContext, "请输入收件人号码");
            return result;
        }
        if (!AndroidTools.isPhoneCallNO(param.mReceiverPhone)) {
            ToastOfJH.showToast(mContext, "请输入正确的号码");
            return result;
        }

        // The target name is task root folder + bill + a random UUID + ".jpg", so each call writes
        // a new file. The copy is skipped when source and target resolve to the same file. With no
        // photo path, offlineImagePath keeps its initial value.
        String offlineImagePath = "";
        if (! StringUtils.isBlank(param.mImageFilePath)) {
            File offlineImageFile = new File(param.mImageFilePath);
            offlineImagePath = TaskManager.getTaskRootFolder() +
                    param.mBill + UUID.randomUUID() + ".jpg";
            if (!FileUtils.isSameFile(offlineImageFile.getAbsolutePath(), offlineImagePath)) {
                FileUtils.copyFile(offlineImageFile.getAbsolutePath(), offlineImagePath);
            }
        }
        PackageListItem packageItem = new PackageListItem();
        packageItem.bill = param.mBill;
        packageItem.receiverPhone = param.mReceiverPhone;
        packageItem.roomNumber = param.mRoomNumber;
        packageItem.remark = param.mRemarks;
        packageItem.signType = param.mSignType;
        packageItem.expressName = param.mExpressName;

        // The task starts with the form's values; when an original task exists, the block below
        // overwrites some of them.
        TaskPackageCheckout recheckoutTask = new TaskPackageCheckout(packageItem);
        recheckoutTask.addImageFilePath(offlineImagePath);
        recheckoutTask.mCheckoutDate = param.mCheckoutDate;

        // Editing keeps the original's express id and name, task id and checkout date, so the
        // form's express name and checkout date are replaced for an existing task.
        if (null != pOriginalTask) {
            if (null != pOriginalTask.packageItem) {
                packageItem.expressId = pOriginalTask.packageItem.expressId;
                packageItem.expressName = pOriginalTask.packageItem.expressName;
            }
            recheckoutTask.mTaskId = pOriginalTask.mTaskId;
            recheckoutTask.mCheckoutDate = pOriginalTask.mCheckoutDate;
            // If the bill was edited, the old task is removed before the new one is added. If the
            // bill is unchanged, nothing is removed here, and the new task carries the same
            // mTaskId.
            if (!pOriginalTask.getBill().equals(param.mBill)) {
                TaskManager.removeTask(pOriginalTask);
            }
        }
        TaskManager.addTask(recheckoutTask);
        // Tells the re-checkout list screen to reload after the task list changed; the toast
        // follows.
        EventBus.getDefault().post(new PackageReCheckoutListActivity.PackageReCheckoutListRefreshEvent());
        ToastOfJH.showToast(mContext, "成功添加到签收列表");
        result = true;
        return result;
    }

    /**
     * Uses the same three checks as the offline path, in the same order. A true result only means
     * the parameters were passed to the model.
     */
    public boolean selfPickupPackage() {
        boolean result = false;

        IPackageCheckoutModel.PkgBillCheckoutParam param = mPkgCheckoutView.getBillCheckoutParam();
        if (StringUtils.isBlank(param.mBill)) {
            ToastOfJH.showToast(mContext, "请先输入快递单号");
            return result;
        }
        if (StringUtils.isBlank(param.mReceiverPhone)) {
            ToastOfJH.showToast(mContext, "请输入收件人号码");
            return result;
        }
        if (! AndroidTools.isPhoneCallNO(param.mReceiverPhone)) {
            ToastOfJH.showToast(mContext, "请输入正确的号码");
            return result;
        }
        mPkgCheckoutModel.selfPickupPackage(param);
        result = true;
        return result;
    }

    /**
     * Model callbacks below are passed straight to the views; the presenter adds no logic.
     */
    @Override
    public void onCheckoutSuccess() {
        mPkgCheckoutView.onCheckoutSuccess();
    }

    @Override
    public void onCheckoutError(DabaiError pError) {
        mPkgCheckoutView.onCheckoutError(pError);
    }

    @Override
    public void onQueryPackageInfo(PackageListItem pPackageInfo) {
        mPkgCheckoutView.onQueryPackageInfo(pPackageInfo);
    }

    @Override
    public void onQueryPackageInfoError(DabaiError pError) {
        mPkgCheckoutView.onQueryPackageInfoError(pError);
    }

    /**
     * Re-checkout results carry the bill they belong to and go to the re-checkout view, not the
     * checkout view.
     */
    @Override
    public void onReCheckoutSuccess(String pBill) {
        mPkgReCheckoutView.onReCheckoutSuccess(pBill);
    }

    @Override
    public void onReCheckoutError(String pBill, DabaiError pError) {
        mPkgReCheckoutView.onReCheckoutError(pBill, pError);
    }
}
