/*
 * Uploads a feedback log for an order as one multipart POST holding text fields and any attached
 * files, and reports the outcome to an IUploadLogView. A server error found by hasError and a
 * network failure both go to onUloadLogFail.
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

public class NewLogPresenter extends BaseModel {
    private static final String URL_UPLOAD_LOG = getBaseUrl() + "/feedbacklog/insert";


    Context mContext;
    IUploadLogView mView;

    public NewLogPresenter(Context context, IUploadLogView view) {
        this.mContext = context;
        this.mView = view;
    }

    public void submitLog(String orderId, String content, List<String> fileList) {

        // The login token travels as a query parameter on the URL, not as a multipart field.
        MultiPartStringRequest request = new MultiPartStringRequest(Request.Method.POST, URL_UPLOAD_LOG + "?login=" + AppSetting.getInstance().getLoginToken(), new Response.Listener<String>() {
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
                // The network error is built without the Volley error; the stack trace is only
                // printed locally.
                mView.onUloadLogFail(DabaiError.getNetworkError());
                error.printStackTrace();
            }
        });
        // Appending "" turns a null orderId or content into the text "null" instead of throwing.
        request.addStringUpload("orderId", orderId + "");
        request.addStringUpload("content", content + "");
        // author is taken from the logged-in user's operatorName, so a logged-in user must exist
        // here.
        request.addStringUpload("author", AppSetting.getInstance().getLoginUser().operatorName + "");
        if (fileList != null) {
            for (String path : fileList) {
                File file = new File(path);
                // Each file part is named after the file itself; a null fileList sends only the
                // text fields.
                request.addFileUpload(file.getName(), file);
            }
        }
        // 15-second timeout, zero retries and a backoff multiplier of 1.0, so a slow upload fails
        // once instead of being sent again.
        RetryPolicy mPolicy = new DefaultRetryPolicy(15000, 0,
                1.0f);
        request.setRetryPolicy(mPolicy);
        syncMuliPartRequest(request);
        // The indicator is shown after the request is submitted, and both listeners hide it.
        mView.showLoading();
    }
}
