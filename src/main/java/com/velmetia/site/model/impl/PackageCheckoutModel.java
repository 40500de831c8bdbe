/*
 * Sends package sign-off requests as multipart POSTs to two server endpoints and passes each
 * outcome to one of two listener interfaces. A first checkout (by receive id) and a re-checkout
 * (by bill number) share one private builder. That builder picks its form fields and callbacks
 * from which parameter object is non-null. Self pickup builds its own request against a separate
 * URL but reports through the re-checkout listener. Every request carries the login token both in
 * the query string and as a "token" field, gets a single 15-second attempt, and is submitted
 * through syncMuliPartRequest, so results arrive only through the callbacks.
 */
package com.velmetia.site.model.impl;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.IPackageCheckoutModel;
import com.velmetia.site.network.MultiPartStringRequest;
import com.velmetia.site.util.StringUtils;

import java.io.File;

public class PackageCheckoutModel extends BaseModel implements IPackageCheckoutModel {

    private static final String URL_PKG_CHECKOUT = getNewUrl() + "/expressBusinessController/expressSign";
    private static final String URL_PKG_SELF_PICKUP = getNewUrl() + "/express/sign/business/uploadPkgInfo";

    /**
     * Receives results of first-time checkouts. Only the constructors taking an
     * OnPackageCheckoutListener set it, so checkoutPackage(PkgCheckoutParam) needs a model built
     * with one of them.
     */
    OnPackageCheckoutListener mListener;
    /**
     * Receives results of re-checkouts and self pickups, both keyed by bill number.
     * checkoutPackage(PkgBillCheckoutParam) and selfPickupPackage need a model built with this
     * listener.
     */
    OnPackageReCheckoutListener mReCheckoutListener;

    public PackageCheckoutModel(OnPackageCheckoutListener pListener) {
        this.mListener = pListener;
    }

    public PackageCheckoutModel(OnPackageReCheckoutListener pListener) {
        this.mReCheckoutListener = pListener;
    }

    public PackageCheckoutModel(OnPackageCheckoutListener pListener,
                                OnPackageReCheckoutListener pReCheckoutListener) {
        this.mListener = pListener;
        this.mReCheckoutListener = pReCheckoutListener;
    }

    private void checkoutPackage(final PkgCheckoutParam pParam, final PkgBillCheckoutParam pBillParam) {
        // The bill path is taken only when pParam is null and pBillParam is not; if both are
        // given, the first-checkout path runs and pBillParam is ignored.
        final boolean reCheckout = null == pParam && null != pBillParam;
        // Captured before the request is built so the asynchronous callbacks can echo the bill
        // back to the re-checkout listener; on the first-checkout path it stays empty and is never
        // read.
        final String billValue = reCheckout ? pBillParam.mBill : "";

        MultiPartStringRequest request = new MultiPartStringRequest(
                Request.Method.POST,
                URL_PKG_CHECKOUT + "?login=" + AppSetting.getInstance().getLoginToken(),
                new Response.Listener<String>() {
                    public void onResponse(final String response) {
                        // A response that arrives can still carry a server-side failure; getError
                        // is read only after hasError reports one.
                        if (hasError(response)) {
                            if (!reCheckout) {
                                mListener.onCheckoutError(getError());
                            } else {
                                mReCheckoutListener.onReCheckoutError(billValue, getError());
                            }
                        } else {
                            if (!reCheckout) {
                                mListener.onCheckoutSuccess();
                            } else {
                                mReCheckoutListener.onReCheckoutSuccess(billValue);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Transport failures are wrapped with DabaiError.getNetworkError(error), which
                    // is handed the VolleyError. They go to the same listener the success path
                    // would use, chosen by the same reCheckout flag.
                    public void onErrorResponse(VolleyError error) {
                        if (!reCheckout) {
                            mListener.onCheckoutError(DabaiError.getNetworkError(error));
                        } else {
                            mReCheckoutListener.onReCheckoutError(billValue, DabaiError.getNetworkError(error));
                        }
                        error.printStackTrace();
                    }
                });

        request.addStringUpload("token", AppSetting.getInstance().getLoginToken());
        if (!reCheckout) {
            request.addStringUpload("pkgReceiveId", pParam.mPkgReceiveId);
            // The day count is sent as text, so a value of 3 goes out as "3".
            request.addStringUpload("days", String.valueOf(pParam.mDays));
            request.addStringUpload("completeDeliverTime", pParam.mCheckoutDate);
            // The photo is optional: a blank path sends no "file" part; otherwise the path is
            // wrapped in a File without checking that it exists.
            if (!StringUtils.isBlank(pParam.mImageFilePath)) {
                final File file = new File(pParam.mImageFilePath);
                request.addFileUpload("file", file);
            }
        } else {
            // Each bill field is sent whatever its value; selfPickupPackage instead replaces blank
            // values with an empty string.
            request.addStringUpload("bill", String.valueOf(pBillParam.mBill));
            request.addStringUpload("signType", String.valueOf(pBillParam.mSignType));
            request.addStringUpload("receiverPhone", String.valueOf(pBillParam.mReceiverPhone));
            request.addStringUpload("roomNumber", String.valueOf(pBillParam.mRoomNumber));
            request.addStringUpload("remark", String.valueOf(pBillParam.mRemarks));
            request.addStringUpload("completeDeliverTime", pBillParam.mCheckoutDate);
            if (!StringUtils.isBlank(pBillParam.mImageFilePath)) {
                final File file = new File(pBillParam.mImageFilePath);
                request.addFileUpload("file", file);
            }
        }

        // Volley reads these as a 15000 ms timeout, zero retries and a backoff multiplier of 1.0.
        // A sign-off is attempted once and fails after 15 seconds without a response, and Volley
        // does not resend it.
        final RetryPolicy retryPolicy = new DefaultRetryPolicy(
                15000, 0, 1.0f
        );

        request.setRetryPolicy(retryPolicy);

        syncMuliPartRequest(request);
        
    }

    /**
     * 第一次扫码签收
     */
    public void checkoutPackage(PkgCheckoutParam pParam) {
        // Results go to mListener, with no bill passed back.
        checkoutPackage(pParam, null);
    }

    /**
     * 重新扫码签收
     */
    public void checkoutPackage(PkgBillCheckoutParam pParam) {
        // Results go to mReCheckoutListener, with the bill echoed in both the success and error
        // callbacks.
        checkoutPackage(null, pParam);
    }

    /**
     * 自提接口
     */
    public void selfPickupPackage(final PkgBillCheckoutParam pParam) {
        // Read once so every callback reports the same bill the request was built with.
        final String bill = pParam.mBill;
        MultiPartStringRequest request = new MultiPartStringRequest(
                Request.Method.POST,
                URL_PKG_SELF_PICKUP + "?login=" + AppSetting.getInstance().getLoginToken(),
                new Response.Listener<String>() {
                    public void onResponse(final String response) {
                        if (hasError(response)) {
                            // Self pickup has no callbacks of its own and reuses the re-checkout
                            // ones.
                            mReCheckoutListener.onReCheckoutError(bill, getError());
                        } else {
                            mReCheckoutListener.onReCheckoutSuccess(bill);
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        mReCheckoutListener.onReCheckoutError(bill, DabaiError.getNetworkError(error));
                        error.printStackTrace();
                    }
                });

        request.addStringUpload("token", AppSetting.getInstance().getLoginToken());
        request.addStringUpload("bill", String.valueOf(bill));
        // Blank optional values are replaced by an empty string, so signType, receiverPhone,
        // roomNumber and remark are always present. For example, a blank room number is sent as an
        // empty roomNumber field.
        request.addStringUpload("signType", StringUtils.isBlank(pParam.mSignType) ? "" : pParam.mSignType);
        request.addStringUpload("receiverPhone", StringUtils.isBlank(pParam.mReceiverPhone) ? "" : pParam.mReceiverPhone);
        request.addStringUpload("roomNumber", StringUtils.isBlank(pParam.mRoomNumber) ? "" : pParam.mRoomNumber);
        request.addStringUpload("remark", StringUtils.isBlank(pParam.mRemarks) ? "" : pParam.mRemarks);
        // As in checkout, the photo part is added only for a non-blank path.
        if (!StringUtils.isBlank(pParam.mImageFilePath)) {
            final File file = new File(pParam.mImageFilePath);
            request.addFileUpload("file", file);
        }

        // Same single-attempt, 15-second policy as the checkout requests.
        final RetryPolicy retryPolicy = new DefaultRetryPolicy(
                15000, 0, 1.0f
        );

        request.setRetryPolicy(retryPolicy);

        syncMuliPartRequest(request);
    }
}
