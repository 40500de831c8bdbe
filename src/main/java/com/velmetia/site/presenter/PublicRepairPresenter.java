/*
 * Submits a self-reported public repair as a multipart POST with the login token in the query
 * string. The body carries text fields for house, contact, business and remark, plus one file part
 * for each attached path. On success the reply is parsed with Gson into a PublicRepairResult, and
 * its url is passed to onRepairSuccess. The loading indicator is shown after the request is handed
 * off and is hidden in both callbacks.
 */
package com.velmetia.site.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.velmetia.site.activity.iview.IPublicRepairView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PublicRepairResult;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.network.MultiPartStringRequest;

import java.io.File;
import java.util.List;

public class PublicRepairPresenter extends BaseModel {
    private static final String URL_UPLOAD_LOG = getBaseUrl() + "/publicRepair/addPublicRepairForB";

    Context mContext;
    IPublicRepairView mView;

    public PublicRepairPresenter(Context context, IPublicRepairView view) {
        mContext = context;
        mView = view;
    }

    public void submitRepair(String houseId,String repairPhone, String repairContact, String bizId, String repairRemark, List<String> files, String communityId){

        MultiPartStringRequest request = new MultiPartStringRequest(Request.Method.POST,
                URL_UPLOAD_LOG+"?login="+ AppSetting.getInstance().getLoginToken(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mView.hiddenLoading();
                if (hasError(response)) {
                    mView.onRepairFail(getError());
                } else {
                    Gson gson= new Gson();
                    PublicRepairResult resultInfo=gson.fromJson(response,PublicRepairResult.class);
                    mView.onRepairSuccess(resultInfo.getUrl());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mView.hiddenLoading();
                // A transport error maps to a generic network error for the view; the VolleyError
                // itself is only printed.
                mView.onRepairFail(DabaiError.getNetworkError());
                error.printStackTrace();
            }
        });

        // A null or empty houseId is sent as an empty field, never as the text "null".
        if(houseId!=null&&!TextUtils.isEmpty(houseId)){
            request.addStringUpload("houseId",""+houseId);
        }else{
            request.addStringUpload("houseId","");
        }

        // The channel and category values are the same for every submission.
        request.addStringUpload("channel","B");
        request.addStringUpload("category","自查");
        // These fields use concatenation, so a null argument is sent as the text "null".
        request.addStringUpload("repairPhone",""+repairPhone);
        request.addStringUpload("repairContact",""+repairContact);
        request.addStringUpload("bizId",""+bizId);
        request.addStringUpload("repairRemark",""+repairRemark);
        request.addStringUpload("communityId","");
        if (files != null) {
            for (String filePath : files) {
                File file = new File(filePath);
                // Each file part is keyed by the file's base name; for example, a path ending in
                // /photos/pic.jpg is added under pic.jpg.
                request.addFileUpload(file.getName(), file);
            }
        }
        // 上传不重试
        RetryPolicy retryPolicy=new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(retryPolicy);
        syncMuliPartRequest(request);
        // The request is handed off before the indicator is shown; either callback then hides it.
        mView.showLoading();
    }


}
