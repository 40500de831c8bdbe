/*
 * Declares void package checkout by receive id or by bill, plus self pickup by bill, each taking a
 * public-field parameter object, with one listener for checkout outcomes and another whose
 * callbacks also carry the receive id, so each outcome names its package.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;

public interface IPackageCheckoutModel {
    void checkoutPackage(PkgCheckoutParam pParam);

    void checkoutPackage(PkgBillCheckoutParam pParam);

    void selfPickupPackage(PkgBillCheckoutParam pParam);

    /**
     * Shared by bill-based checkout and self pickup; every field is a String.
     */
    class PkgBillCheckoutParam {
        public String mExpressName;
        public String mBill;
        public String mReceiverPhone;
        public String mCheckoutDate;
        public String mImageFilePath;
        public String mSignType;
        public String mRoomNumber;
        public String mRemarks;
    }

    class PkgCheckoutParam {
        public String mPkgReceiveId;
        public String mCheckoutDate;
        public String mImageFilePath;
        public int mDays;
    }

    interface OnPackageCheckoutListener {
        void onCheckoutSuccess();

        void onCheckoutError(DabaiError pError);
    }

    interface OnPackageReCheckoutListener {
        void onReCheckoutSuccess(String pkgReceiveId);

        void onReCheckoutError(String pkgReceiveId, DabaiError pError);
    }
}
