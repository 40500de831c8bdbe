/*
 * Registers an incoming package with the server as a multipart POST, and doneCheckin separately
 * posts an empty form to the sendCheckSms endpoint. Both report through the one OnPackageListener
 * given at construction, each with its own success and error callbacks. Nothing in this class ties
 * the two calls together or enforces an order between them.
 */
package com.velmetia.site.model.impl;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.IPackageModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.MultiPartStringRequest;
import com.velmetia.site.util.StringUtils;

import java.io.File;
import java.util.HashMap;

public class PackageModel extends BaseModel implements IPackageModel {

    private static final String URL_CHECK_IN_PACKAGE = getNewUrl() + "/expressBusinessController/createExpress";
    private static final String URL_DONE_CHECK_IN = getNewUrl() + "/expressBusinessController/sendCheckSms";

    /**
     * Receives both check-in and done-check-in outcomes.
     */
    OnPackageListener mListener;

    public PackageModel(OnPackageListener pListener) {
        this.mListener = pListener;
    }

    @Override
    public void checkinPackage(PkgCheckinParam pParam) {
        // The login token goes in the query string and again as the "token" form field below.
        MultiPartStringRequest request = new MultiPartStringRequest(
                Request.Method.POST,
                URL_CHECK_IN_PACKAGE + "?login=" + AppSetting.getInstance().getLoginToken(),
                new Response.Listener<String>() {
                    public void onResponse(final String response) {
                        if (hasError(response)) {
                            mListener.onCheckinError(getError());
                        } else {
                            mListener.onCheckinSuccess();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        mListener.onCheckinError(DabaiError.getNetworkError());
                        error.printStackTrace();
                    }
                });

        request.addStringUpload("token", AppSetting.getInstance().getLoginToken());
        // These nine fields are always sent with whatever values the param holds. The param's
        // order id is sent as "bill", and its price, further down, as "charge".
        request.addStringUpload("expressId", pParam.mExpressId);
        request.addStringUpload("expressName", pParam.mExpressName);
        request.addStringUpload("bill", pParam.mPkgOrderId);
        request.addStringUpload("receiverPhone", pParam.mReceiverPhone);
        request.addStringUpload("storeType", pParam.storeType);
        request.addStringUpload("roomNumber", pParam.roomNumber);
        request.addStringUpload("remark", pParam.remark);
        request.addStringUpload("partitionId", pParam.partitionId);
        request.addStringUpload("areaName", pParam.areaName);
        // Optional fields from here on are added only when non-blank, so the server sees them
        // absent rather than empty. For example, a blank freeStoreDates leaves that field out of
        // the form.
        if (!StringUtils.isBlank(pParam.mPrice)) {
            request.addStringUpload("charge", pParam.mPrice);
        }
        if (!StringUtils.isBlank(pParam.freeStoreDates)) {
            request.addStringUpload("freeStoreDates", pParam.freeStoreDates);
        }
        if (!StringUtils.isBlank(pParam.dailyExpense)) {
            request.addStringUpload("dailyExpense", pParam.dailyExpense);
        }
        if (!StringUtils.isBlank(pParam.pkgReceiveId)) {
            request.addStringUpload("pkgReceiveId", pParam.pkgReceiveId);
        }
        if (!StringUtils.isBlank(pParam.orderId)) {
            request.addStringUpload("orderId", pParam.orderId);
        }
        
        // The photo part is added only for a non-blank path; the file is not checked for existence
        // here.
        if (!StringUtils.isBlank(pParam.mImageFilePath)) {
            final File file = new File(pParam.mImageFilePath);
            request.addFileUpload("file", file);
        }

        // One attempt with a 15000 ms timeout and no retries, so Volley does not resend a
        // check-in.
        final RetryPolicy retryPolicy = new DefaultRetryPolicy(
                15000, 0, 1.0f
        );

        request.setRetryPolicy(retryPolicy);

        syncMuliPartRequest(request);
    }

    public void doneCheckin() {
        // The form is left empty; this request sends no fields of its own.
        HashMap<String, String> lParams = new HashMap<>();

        BasePostRequest request = new BasePostRequest(
                URL_DONE_CHECK_IN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        if (PackageModel.this.hasError(response)) {
                            // getError is read only after hasError reports a failure in the
                            // response.
                            mListener.onDoneCheckinError(PackageModel.this.getError());
                        } else {
                            mListener.onDoneCheckinSuccess();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures report the no-argument network error; the VolleyError is
                // discarded.
                mListener.onDoneCheckinError(DabaiError.getNetworkError());
            }
        },
                lParams
        );

        syncRequest(request);
    }
}
