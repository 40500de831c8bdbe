/*
 * Uploads a list of pending checkout tasks one at a time. Each task becomes a checkout parameter
 * sent through the checkout model, and the next task starts only when the model reports success or
 * error for the current one. The success and failure counters both track progress and index the
 * next task, so their sum is the position in the list. After each result the presenter first
 * requests the next upload and then informs the view, which can call checkIsBatchCheckoutDone and
 * getBatchCheckoutMessage to sum up.
 */
package com.velmetia.site.presenter;

import com.velmetia.site.activity.iview.IPackageReCheckoutView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.task.impl.TaskPackageCheckout;
import com.velmetia.site.model.IPackageCheckoutModel;
import com.velmetia.site.model.impl.PackageCheckoutModel;

import java.util.List;

public class PackageReCheckoutPresenter implements IPackageCheckoutModel.OnPackageReCheckoutListener {

    IPackageReCheckoutView mPkgCheckoutView;

    IPackageCheckoutModel mPkgCheckoutModel;

    /** 批量签收的记录条数 */
    public int mBatchCheckoutCount;
    /** 成功上传签收的记录条数 */
    public int mBatchCheckoutSuccessCount;
    /** 失败上传签收的记录条数 */
    public int mBatchCheckoutFailCount;

    /**
     * Tasks of the current batch, replaced on each startBatchCheckout call and indexed by the
     * success count plus the failure count.
     */
    private List<TaskPackageCheckout> mPendingTasks;

    public PackageReCheckoutPresenter(IPackageReCheckoutView pView) {
        mPkgCheckoutView = pView;
        mPkgCheckoutModel = new PackageCheckoutModel(this);
    }

    /**
     * With an empty list the count is 0 and no request is sent, so checkIsBatchCheckoutDone is
     * true at once.
     */
    public void startBatchCheckout(List<TaskPackageCheckout> pTasks) {
        mPendingTasks = pTasks;
        mBatchCheckoutCount = pTasks.size();
        mBatchCheckoutSuccessCount = 0;
        mBatchCheckoutFailCount = 0;
        batchCheckoutPackage();
    }

    private void batchCheckoutPackage() {
        // Example: 2 successes and 1 failure give index 3, the fourth task. Once the index reaches
        // the list size, no further request is made.
        int pTaskIndex = mBatchCheckoutSuccessCount + mBatchCheckoutFailCount;
        if (pTaskIndex < mPendingTasks.size()) {
            TaskPackageCheckout task = mPendingTasks.get(mBatchCheckoutSuccessCount
                    + mBatchCheckoutFailCount);
            IPackageCheckoutModel.PkgBillCheckoutParam param = new IPackageCheckoutModel.PkgBillCheckoutParam();
            param.mBill = task.getBill();
            param.mImageFilePath = task.getImageFilePath();
            param.mSignType = task.getSignType();
            param.mReceiverPhone = task.getReceiverPhone();
            param.mRoomNumber = task.getRoomNumber();
            param.mRemarks = task.getRemarks();
            param.mCheckoutDate = task.mCheckoutDate;
            checkoutPackage(param);
        }
    }

    public boolean checkIsBatchCheckoutDone() {
        // True once every task has produced a result, e.g. a count of 5 with 3 successes and 2
        // failures.
        return mBatchCheckoutCount <= mBatchCheckoutSuccessCount + mBatchCheckoutFailCount;
    }

    /**
     * 获取批量上传后的消息内容
     */
    public String getBatchCheckoutMessage() {
        String message;
        // Example: 4 of 4 succeeded gives the all-success text, while 3 successes and 1 failure
        // give the counts text. An empty batch (0 <= 0) also gets the all-success text.
        if (mBatchCheckoutCount <= mBatchCheckoutSuccessCount) {
            message = "全部记录上传并签收成功";
        } else {
            message = "成功上传" + mBatchCheckoutSuccessCount + "条记录\r\n失败" + mBatchCheckoutFailCount
                    + "条记录！";
        }
        return message;
    }

    /**
     * Results of a checkout sent directly through this method still arrive at onReCheckoutSuccess
     * or onReCheckoutError and change the counters.
     */
    public void checkoutPackage(IPackageCheckoutModel.PkgBillCheckoutParam pParam) {
        mPkgCheckoutModel.checkoutPackage(pParam);
    }

    @Override
    public void onReCheckoutSuccess(String pBill) {
        // Counting first moves the index past this task before the next upload is requested. The
        // view is told last, so checkIsBatchCheckoutDone already reflects this result.
        mBatchCheckoutSuccessCount++;
        batchCheckoutPackage();
        mPkgCheckoutView.onReCheckoutSuccess(pBill);
    }

    @Override
    public void onReCheckoutError(String pBill, DabaiError pError) {
        mBatchCheckoutFailCount++;
        batchCheckoutPackage();
        mPkgCheckoutView.onReCheckoutError(pBill, pError);
    }

}
