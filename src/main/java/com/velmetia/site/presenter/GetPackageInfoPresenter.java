/*
 * Fetches one package record from the server and hands it to an IGetPackageInfoView. Both public
 * methods read their IDs from the view and post them with BasePostRequest through VolleyUtil. They
 * share the same handling: a response flagged by hasError goes to onGetPackageInfoError with
 * getError(); otherwise the body is parsed as a PackageListItem and passed to onGetPackageInfo. A
 * Volley failure becomes DabaiError.getNetworkError. Because both methods report through the same
 * two view callbacks, the view cannot tell which request produced a result.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.IGetPackageInfoView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListItem;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.JsonUtil;
import com.velmetia.site.util.StringUtils;

import java.util.HashMap;

public class GetPackageInfoPresenter extends BaseModelPresenter {
    IGetPackageInfoView mView;
    /**
     * Stored by the constructor but not read by either request method.
     */
    Context mContext;

    /**
     * Both endpoint URLs are static final, so they are built once from getNewUrl() when the class
     * is initialised.
     */
    private static final String URL_GET_PACKAGE_INFO = getNewUrl() + "/expressBusinessPcController/getPkgReceive";


    private static final String URL_GET_PACKAGE_DETAIL = getNewUrl() + "/expressBusinessController/queryExpressDetailed";
    public GetPackageInfoPresenter(Context pContext, IGetPackageInfoView pView) {
        super();
        mContext = pContext;
        mView = pView;
    }

    /**
     *  返回详细信息（收发件）
     */
    public void getPackageDetail() {
        // pkgReceiveId is sent as-is, even when blank or null, unlike getPackageInfo, which skips
        // blank values.
        String packageReceiveId = mView.getPackageReceiveId();

        HashMap<String, String> lParams = new HashMap<String, String>();
        lParams.put("pkgReceiveId", packageReceiveId);
        BasePostRequest lRequest = new BasePostRequest(URL_GET_PACKAGE_DETAIL,
            new Response.Listener<String>() {

                @Override
                public void onResponse(String pResponse) {
                    // getError() is read only on the branch where hasError(pResponse) returned
                    // true.
                    if (hasError(pResponse)) {
                        // 有错误
                        mView.onGetPackageInfoError(getError());
                    } else {
                        // 成功
                        PackageListItem item = JsonUtil.parseJsonObj(pResponse, PackageListItem.class);
                        mView.onGetPackageInfo(item);
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError pError) {
                    mView.onGetPackageInfoError(DabaiError.getNetworkError(pError));
                }

            }, lParams);

        VolleyUtil.syncRequest(lRequest);
    }


    /**
     *  返回收发件信息（只有收件）
     */
    public void getPackageInfo() {
        String packageReceiveId = mView.getPackageReceiveId();
        String bill = mView.getBillNo();

        // Only non-blank values are added, so with both values blank the request is posted with an
        // empty parameter map.
        HashMap<String, String> lParams = new HashMap<String, String>();
        if(!StringUtils.isBlank(packageReceiveId)){
            lParams.put("pkgReceiveId", packageReceiveId);
        }
        if(!StringUtils.isBlank(bill)){
            lParams.put("bill", bill);
        }
        BasePostRequest lRequest = new BasePostRequest(URL_GET_PACKAGE_INFO,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String pResponse) {
                        if (hasError(pResponse)) {
                            // 有错误
                            mView.onGetPackageInfoError(getError());
                        } else {
                            // 成功
                            PackageListItem item = JsonUtil.parseJsonObj(pResponse, PackageListItem.class);
                            mView.onGetPackageInfo(item);
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError pError) {
                        mView.onGetPackageInfoError(DabaiError.getNetworkError(pError));
                    }

                }, lParams);

        VolleyUtil.syncRequest(lRequest);
    }
}
