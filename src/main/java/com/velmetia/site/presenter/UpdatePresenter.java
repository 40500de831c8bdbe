/*
 * Checks whether a newer app build is available and, if so, offers it in a dialog. checkAppVesion
 * records whether an "already latest" toast is wanted and asks UpdateModel to check; the model
 * answers through onCheckResponse because this presenter passed itself as the CheckListener. The
 * update plan decides the path: NOT_PROMPT_UPDATE only logs, and other plans compare version codes
 * and show a dialog whose buttons start DownloadService or, for FORCE_UPDATE, send a "finish"
 * broadcast. mVersion and mAlertDialog are fields because the button listeners read them after
 * onCheckResponse returns.
 */
package com.velmetia.site.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.Version;
import com.velmetia.site.model.IUpdateModel;
import com.velmetia.site.model.impl.UpdateModel;
import com.velmetia.site.service.DownloadService;
import com.velmetia.site.util.ClientInfo;
import com.velmetia.site.util.ObjectUtils;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.DialogUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;

public class UpdatePresenter implements IUpdateModel.CheckListener {
    private Context context;
    private Version mVersion;
    private IUpdateModel iUpdateModel;
    private AlertDialog mAlertDialog;
    /**
     * Set on every checkAppVesion call and read only when the server reports no newer build; it
     * defaults to no toast.
     */
    private boolean mNeedToast4CurrentLatest = false;

    public UpdatePresenter(Context context) {
        this.context = context;
        iUpdateModel = new UpdateModel(this);
    }

    /**
     * The flag is stored before the model is asked, because onCheckResponse reads it when the
     * answer arrives.
     */
    public void checkAppVesion(boolean pNeedToast4CurrentLatest) {
        mNeedToast4CurrentLatest = pNeedToast4CurrentLatest;
        iUpdateModel.checkAppVersion();
    }

    @Override
    public void onCheckResponse(Version version) {
        // A null version or an empty update plan ends the check with no dialog and no toast.
        if(null != version && !StringUtils.isEmpty(version.getUpdatePlan())){
            if(version.getUpdatePlan().equals("NOT_PROMPT_UPDATE")){
                Log.d("UpdatePresenter", "不提示更新");
            }else {
                // Stored in a field so the dialog listeners, which run later, can read it; each
                // later response that reaches this point overwrites it.
                mVersion = version;
                // Only a strictly greater server code prompts: server 12 against installed 11
                // shows the dialog, while 11 against 11 falls through to the optional toast.
                if(version.getVersionCode() > ClientInfo.getAppVersionCode(context)){
                    mAlertDialog = DialogUtil.showDialog(context,
                            "发现新版本" + (mVersion.getUpdatePlan().equals("FORCE_UPDATE") ? "(强制更新)" : ""),
                            "最新版本：" + mVersion.getVersionName() +"\n"+
                                    "新版本大小：" + mVersion.getFileSize() +
                                    "\n\n" + "更新内容：\n" +
                                    mVersion.getDescription(),
                            "立即下载", "以后再说",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // With a download URL, the service receives it under the
                                    // "downloadUrl" extra; with a null or empty URL, only a toast
                                    // appears and nothing is started.
                                    if (mVersion.getDownloadUrl() != null && !mVersion.getDownloadUrl().equals("")) {
                                        Intent intent = new Intent(context, DownloadService.class);
                                        intent.putExtra("downloadUrl", mVersion.getDownloadUrl());
                                        context.startService(intent);
                                        mAlertDialog.dismiss();
                                    } else {
                                        ToastOfJH.showToast(context, "无下载地址");
                                    }
                                    mAlertDialog.dismiss();
                                    // a forced update closes the app via the "finish" broadcast
                                    if (mVersion.getUpdatePlan().equals("FORCE_UPDATE")) {
                                        context.sendBroadcast(new Intent("finish"));
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining a forced update still dismisses the dialog and
                                    // sends the same "finish" broadcast as accepting does.
                                    if (mVersion.getUpdatePlan().equals("FORCE_UPDATE")) {
                                        mAlertDialog.dismiss();
                                        context.sendBroadcast(new Intent("finish"));
                                    } else {
                                        mAlertDialog.dismiss();
                                    }
                                }
                            }
                    );

                    // The dialog is configured and shown only when DialogUtil returned one;
                    // touches outside never close it, and for a forced update setCancelable(false)
                    // also stops the back key from dismissing it.
                    if (!ObjectUtils.isEquals(mAlertDialog, null)) {
                        mAlertDialog.setCanceledOnTouchOutside(false);
                        if (mVersion.getUpdatePlan().equals("FORCE_UPDATE")) {
                            mAlertDialog.setCancelable(false);
                        }
                        mAlertDialog.show();
                    }
                }else if(mNeedToast4CurrentLatest) {
                    ToastOfJH.showToast(context, "已经是最新版本");
                }
            }
        }
    }

    @Override
    public void onCheckFail(DabaiError error) {

    }
}
