/*
 * Declares a void check-in taking a parameter object and a parameterless doneCheckin, with success
 * and DabaiError callbacks for each.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;

public interface IPackageModel {

    void doneCheckin();

    void checkinPackage(PkgCheckinParam pParam);

    /**
     * Every field is a public String, including price, daily expense and free store dates.
     */
    class PkgCheckinParam {
        public String mPkgReceiveId;

        public String mPkgOrderId;

        public String mPrice;

        public String mMemberType;

        public String mExpressName;

        public String mExpressId;

        public String mImageFilePath;

        public String mReceiverPhone;

        /**
         * Separate from the m-prefixed order and receive id fields above, so setting one pair
         * leaves the other unset.
         */
        public String orderId;

        public String pkgReceiveId;

        public String storeType;

        public String dailyExpense;

        public String freeStoreDates;

        public String roomNumber;

        public String remark;

        public String areaName;

        public String partitionId;
    }

    interface OnPackageListener {
        void onCheckinSuccess();

        void onCheckinError(DabaiError pError);

        void onDoneCheckinSuccess();

        void onDoneCheckinError(DabaiError pError);
    }
}
