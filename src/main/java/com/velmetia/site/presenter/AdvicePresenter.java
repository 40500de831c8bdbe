/*
 * Sends user feedback, made of a text message plus any number of local files, as one multipart
 * POST to the feedback endpoint, with the login token carried in the query string. submitLog
 * builds and queues the request, then shows loading, and each callback hides it before reporting
 * success or failure to the IUploadLogView.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.IUploadLogView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.network.MultiPartStringRequest;

import java.io.File;
import java.util.List;

/**
 * Function:AdvicePresenter
 * 意见反馈
 */
public class AdvicePresenter extends BaseModel {
    /**
     * Built once at class load from getBaseUrl(), so the base URL in effect at that moment is the
     * one used for every upload.
     */
    private static final String URL_UPLOAD_LOG = getBaseUrl() + "/feedBackUser/addFeedBackUser";

    Context mContext;
    IUploadLogView mView;

    public AdvicePresenter(Context context, IUploadLogView view) {
        mContext = context;
        mView = view;
    }

    public void submitLog(String content, List<String> log) {
        // The token is read each time a request is built, so a user who logs in again gets the new
        // token on the next submission.
        MultiPartStringRequest vPostRequest = new MultiPartStringRequest(
                Request.Method.POST, URL_UPLOAD_LOG + "?login=" + AppSetting.getInstance().getLoginToken(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mView.hiddenLoading();
                if (hasError(response)) {
                    mView.onUloadLogFail(getError());
                } else {
                    mView.onUploadLogSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mView.hiddenLoading();
                // The VolleyError is not passed on, so the view gets the generic network error
                // whatever the cause.
                mView.onUloadLogFail(DabaiError.getNetworkError());
                error.printStackTrace();
            }
        });
        // The channel field is always the fixed value "B".
        vPostRequest.addStringUpload("channel", "B");
        // Concatenating with the empty string turns a null content into the text "null" instead of
        // failing.
        vPostRequest.addStringUpload("content", "" + content);
        // A null or empty list sends only the two text fields.
        if (log != null) {
            for (String url : log) {
                File f = new File(url);
                // Each file part is named after the file's own name, so two paths ending in the
                // same file name produce two parts with the same name.
                vPostRequest.addFileUpload(f.getName(), f);
            }
        }

        // 15s timeout, no retries
        RetryPolicy lRetryPolicy = new DefaultRetryPolicy(15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // With zero retries, a request that passes 15000 ms goes straight to the error listener.
        vPostRequest.setRetryPolicy(lRetryPolicy);
        syncMuliPartRequest(vPostRequest);
        mView.showLoading();
    }
}
