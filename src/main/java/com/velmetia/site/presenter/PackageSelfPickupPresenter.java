/*
 * Serves two flows for self pickup. A keyword search is delegated to the misc-search model, and
 * its result or error is forwarded to the view. Submitting posts the receive ids supplied by the
 * view to the self-take endpoint, tagged with sourceType "app", and reports success with the
 * response text or an error. Blank input in either flow shows a toast and sends nothing. The
 * context is used only for those toasts.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.IPackageSelfPickupView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListEntity;
import com.velmetia.site.model.IPackageListMiscSearchModel;
import com.velmetia.site.model.impl.PackageListMiscSearchModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.HashMap;

public class PackageSelfPickupPresenter extends BaseModelPresenter implements
        IPackageListMiscSearchModel.OnPackageListMiscSearchListener {

    private static final String URL_SELF_PICKUP = getNewUrl() + "/express/sign/business/selfTake";

    IPackageSelfPickupView mPackageSelfPickupView;

    IPackageListMiscSearchModel mPackageListMiscSearchModel;

    /**
     * Used only to show toasts.
     */
    Context mContext;

    public PackageSelfPickupPresenter(Context pContext, IPackageSelfPickupView pView) {
        mContext = pContext;
        mPackageSelfPickupView = pView;
        mPackageListMiscSearchModel = new PackageListMiscSearchModel(this);
    }

    public void searchPackageList() {
        String keywords = mPackageSelfPickupView.getSearchKeywords();
        // Blank keywords show a toast, and neither the model nor the view callbacks are reached.
        if (StringUtils.isBlank(keywords)) {
            ToastOfJH.showToast(mContext, "请输入查询内容");
        } else {
            mPackageListMiscSearchModel.searchPackageList(keywords);
        }
    }

    @Override
    public void onPackageListSearchResult(PackageListEntity pPackageInfos) {
        mPackageSelfPickupView.onPackageListSearchResult(pPackageInfos);
    }

    @Override
    public void onPackageListSearchError(DabaiError pError) {
        mPackageSelfPickupView.onPackageListSearchError(pError);
    }

    /**
     * 提交自提
     */
    public void selfPickup() {
        // The ids go to the server as the single string the view returns, with no splitting or
        // checking here.
        String ids = mPackageSelfPickupView.getPackageReceiveIds();
        if (StringUtils.isBlank(ids)) {
            ToastOfJH.showToast(mContext, "无自提包裹");
        } else {
            HashMap<String, String> lParams = new HashMap<String, String>();
            lParams.put("ids", ids);
            // Every submission carries the fixed source tag "app".
            lParams.put("sourceType", "app");
            BasePostRequest request = new BasePostRequest(URL_SELF_PICKUP, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (hasError(response)) {
                        mPackageSelfPickupView.onSelfPickupError(getError());
                    } else {
                        // Strip the surrounding quotes of a JSON string response
                        if (response.startsWith("\"")) {
                            // Drops the first and last characters; e.g. a body of "ok" wrapped in
                            // quotes reaches the view as ok.
                            String newResponse = response.substring(1, response.length() - 1);
                            mPackageSelfPickupView.onSelfPickupSuccess(newResponse);
                        } else {
                            // Bodies that do not start with a quote are passed on unchanged.
                            mPackageSelfPickupView.onSelfPickupSuccess(response);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mPackageSelfPickupView.onSelfPickupError(DabaiError.getNetworkError());
                }
            }, lParams);
            // Called unqualified and with no static import, so this resolves to the base
            // presenter's syncRequest, not VolleyUtil's.
            syncRequest(request);
        }
    }

}
