/*
 * Runs the package-gathering quote as a chain of requests: prepare the quote for an order id,
 * upload every item one at a time, then confirm. Each response callback starts the next step.
 * mPackageGatherItems and mUploadIndex hold the loop's position between callbacks. Any
 * server-reported or network error stops the chain and calls onQuotaError. Only a successful
 * confirm reaches onQuotaSuccess.
 */
package com.velmetia.site.presenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.IPackageGatherQuotaView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageGatherItem;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.MultiPartStringRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * @info 集包报价
 */
public class PackageGatherQuotaPresenter extends BaseModelPresenter {
    // 包裹集散报价
    // 准备报价
    private static final String URL_PKG_QUOTA_START = getNewUrl() + "/pkgSend/prepareQuote";
    // 上传报价信息
    private static final String URL_PKG_QUOTA_ITEM_UPLOAD = getNewUrl() + "/pkgSend/uploadQuoteItem";
    // 确认报价
    private static final String URL_PKG_QUOTA_CONFIRM = getNewUrl() + "/pkgSend/confirmQuote";

    /**
     * Used only to show toasts.
     */
    Context mContext;

    IPackageGatherQuotaView mView;

    /**
     * The view's item list is held by reference for the duration of the upload chain; each
     * startQuota replaces it.
     */
    List<PackageGatherItem> mPackageGatherItems;

    /**
     * Position of the next item to upload; reset to 0 by startQuota and advanced before each
     * upload request.
     */
    int mUploadIndex = 0;


    public PackageGatherQuotaPresenter(Context pContext, IPackageGatherQuotaView pView) {
        mContext = pContext;
        mView = pView;
    }

    /**
     * Returns true when the chain has started, not when it finished. A null or empty item list
     * shows a toast and returns false without any request.
     */
    public boolean quota() {
        boolean result;
        String orderId = mView.getOrderId();
        List<PackageGatherItem> items = mView.getUploadQuotaItems();
        if (items != null && items.size() > 0) {
            startQuota(orderId, items);
            result = true;
        } else {
            ToastOfJH.showToast(mContext, "请先添加包裹");
            result = false;
        }
        return result;
    }

    /**
     * Resetting the index and list first makes a repeated quota() start again from the first item.
     * Uploads begin only after the prepare request succeeds.
     */
    private void startQuota(final String orderId, List<PackageGatherItem> items) {
        mUploadIndex = 0;
        mPackageGatherItems = items;

        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("pkgSendId", orderId);
        BasePostRequest request = new BasePostRequest(URL_PKG_QUOTA_START, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // hasError() checks the body for a server-side error and getError() supplies it;
                // transport failures go to the error listener instead.
                if (hasError(response)) {
                    mView.onQuotaError(getError());
                } else {
                    uploadQuotaItems(orderId);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Every transport failure is reported as the same generic network error.
                mView.onQuotaError(DabaiError.getNetworkError());
            }

        }, lParams);
        VolleyUtil.syncRequest(request);
    }

    // Uploads the items one after another; confirms the quote once all are uploaded.
    private void uploadQuotaItems(final String orderId) {
        // Example with 3 items: after prepare, the index goes 0→1 (item 0), 1→2 (item 1), 2→3
        // (item 2). The call after item 2's success sees 3 >= 3 and sends the confirm.
        if (mPackageGatherItems != null && mPackageGatherItems.size() > 0) {
            if (mUploadIndex >= mPackageGatherItems.size()) {
                quotaConfirm(orderId);
            } else {
                // The post-increment uploads the item at the current index and leaves the index
                // pointing at the following item for the next callback.
                PackageGatherItem item = mPackageGatherItems.get(mUploadIndex++);
                uploadQuotaItem(orderId, item);
            }
        } else {
            // No confirm is sent and the view gets no callback on this path.
            Log.e("TEST", "Has no quota item.");
        }
    }

    /**
     * Sends one item as a multipart POST. Its success handler calls uploadQuotaItems again, which
     * keeps only one upload in flight and preserves list order. The login token is sent both as a
     * URL query parameter and as a form field.
     */
    private void uploadQuotaItem(final String orderId, PackageGatherItem quotaItem) {
        MultiPartStringRequest request = new MultiPartStringRequest(Request.Method.POST,
                URL_PKG_QUOTA_ITEM_UPLOAD + "?login=" + AppSetting.getInstance().getLoginToken(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mView.onQuotaError(getError());
                        } else {
                            uploadQuotaItems(orderId);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mView.onQuotaError(DabaiError.getNetworkError());
            }
        });
        request.addStringUpload("login", AppSetting.getInstance().getLoginToken());
        request.addStringUpload("pkgSendId", orderId);
        request.addStringUpload("expressBill", String.valueOf(quotaItem.mBill));
        request.addStringUpload("expressId", String.valueOf(quotaItem.mExpressId));
        request.addStringUpload("expressName", String.valueOf(quotaItem.mExpressName));
        request.addStringUpload("packingCost", String.valueOf(quotaItem.mPackagingFee));
        request.addStringUpload("freightCosts", String.valueOf(quotaItem.mShipFee));
        request.addStringUpload("sendType", String.valueOf(quotaItem.mSendType));
        // The photo is optional and is sent as the "file" part only when a path is set.
        if (! StringUtils.isBlank(quotaItem.getImageFilePath())) {
            File file = new File(quotaItem.getImageFilePath());
            request.addFileUpload("file", file);
        }
        // Volley's DefaultRetryPolicy with a 15000 ms timeout, 0 retries and backoff multiplier
        // 1.0. A timed-out upload fails the chain at once instead of sending the item again.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(15000, 0, 1.0f);
        request.setRetryPolicy(retryPolicy);
        syncMuliPartRequest(request);
    }

    /**
     * Reached only after every item uploaded successfully; its success is the only path to
     * onQuotaSuccess.
     */
    private void quotaConfirm(String orderId) {
        HashMap<String, String> lParams = new HashMap<String, String>();
        lParams.put("pkgSendId", orderId);

        BasePostRequest request = new BasePostRequest(URL_PKG_QUOTA_CONFIRM, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (hasError(response)) {
                    mView.onQuotaError(getError());
                } else {
                    mView.onQuotaSuccess();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mView.onQuotaError(DabaiError.getNetworkError());
            }

        }, lParams);
        VolleyUtil.syncRequest(request);
    }

}
