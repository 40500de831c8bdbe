/*
 * Validates a package check-in form from the view, shows a toast for the first failed rule, and
 * passes valid input to PackageModel. The rules depend on the check-in type, which comes from the
 * form's storeType. Results of checkinPackage and doneCheckin come back through the listener
 * methods and are passed unchanged to the view.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.velmetia.site.activity.iview.IPackageView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageCheckinType;
import com.velmetia.site.model.IPackageModel;
import com.velmetia.site.model.impl.PackageModel;
import com.velmetia.site.util.AndroidTools;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

public class PackagePresenter implements IPackageModel.OnPackageListener {
    IPackageView mView;
    IPackageModel mModel;
    Context mContext;

    public PackagePresenter(Context pContext, IPackageView pView) {
        mView = pView;
        mModel = new PackageModel(this);
        mContext = pContext;
    }

    /**
     * A null parameter returns false with no toast. Checks run in order: express company,
     * partition, bill, bill format, phone, then fee fields. Only the first failure is shown.
     */
    public boolean checkIn() {
        boolean result = false;
        IPackageModel.PkgCheckinParam param = mView.getPkgCheckinParam();
        if (param == null) {
            return result;
        }

        if (StringUtils.isBlank(param.mExpressId)) {
            ToastOfJH.showToast(mContext, "请先选择快递公司");
            return result;
        }
        if (StringUtils.isBlank(param.partitionId)) {
            ToastOfJH.showToast(mContext, "请选择分区");
            return result;
        }
        if (StringUtils.isBlank(param.mPkgOrderId)) {
            ToastOfJH.showToast(mContext, "请输入快递单号");
            return result;
        }
        if (! AndroidTools.isCorrectExpressId(param.mPkgOrderId)) {
            ToastOfJH.showToast(mContext, "请输入正确的快递单号");
            return result;
        }

        // A phone is required only for normal and return check-ins, but its format is checked
        // whenever one is entered. Example: a third type with a blank phone passes both branches;
        // the same type with a malformed phone is rejected.
        PackageCheckinType checkinType = PackageCheckinType.getByValue(param.storeType);
        if ((PackageCheckinType.NORMAL_CHECKIN == checkinType || PackageCheckinType.RETURN_CHECKIN == checkinType)
                && StringUtils.isBlank(param.mReceiverPhone)) {
            ToastOfJH.showToast(mContext, "请输入收件人号码");
            return result;
        } else if (! StringUtils.isBlank(param.mReceiverPhone)
                && ! AndroidTools.isPhoneCallNO(param.mReceiverPhone)) {
            ToastOfJH.showToast(mContext, "请输入正确的收件人号码");
            return result;
        }
        // Only a normal check-in also needs delivery fee, free-storage days and daily storage fee.
        // A return check-in needs a phone but none of these.
        if (PackageCheckinType.NORMAL_CHECKIN == checkinType) {
            if (StringUtils.isBlank(param.mPrice)) {
                ToastOfJH.showToast(mContext, "请输入配送费");
                return result;
            }
            if (StringUtils.isBlank(param.freeStoreDates)) {
                ToastOfJH.showToast(mContext, "请输入免费天数");
                return result;
            }
            if (StringUtils.isBlank(param.dailyExpense)) {
                ToastOfJH.showToast(mContext, "请输入保管费");
                return result;
            }
        }

        // True means the request was passed to the model; success or failure arrives later through
        // onCheckinSuccess or onCheckinError.
        mModel.checkinPackage(param);
        result = true;
        return result;
    }

    /**
     * Runs no checks; the outcome arrives through onDoneCheckinSuccess or onDoneCheckinError.
     */
    public void doneCheckin() {
        mModel.doneCheckin();
    }

    @Override
    public void onCheckinSuccess() {
        mView.onCheckinSuccess();
    }

    @Override
    public void onCheckinError(DabaiError pError) {
        mView.onCheckinError(pError);
    }

    @Override
    public void onDoneCheckinSuccess() {
        mView.onDoneCheckinSuccess();
    }

    @Override
    public void onDoneCheckinError(DabaiError pError) {
        mView.onDoneCheckinError(pError);
    }
}
