/*
 * Looks up one parcel by its bill number at one of three server endpoints, chosen by the current
 * query mode, and reports the result through the listener given at construction. The mode is a
 * mutable field, so setQueryMode must run before queryPackageInfo for the chosen endpoint and the
 * storeType parameter to take effect. A successful response is parsed into a PackageListItem. Both
 * server-reported errors and transport failures go to onQueryPackageInfoError.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListItem;
import com.velmetia.site.model.IPackageQueryModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;
import com.velmetia.site.util.StringUtils;

import java.util.HashMap;

/**
 * 包裹查询Model
 */
public class PackageQueryModel extends BaseModel implements IPackageQueryModel {
    /** 包裹查询url -- 签收查询*/
    private static final String URL_PKG_QUERY_CHECKOUT                  = getNewUrl() + "/expressBusinessController/getExpressSign";
    /** 包裹查询url -- 询单查询 */
    private static final String URL_PKG_QUERY_TAKE_ORDER                = getNewUrl() + "/expressBusinessController/checkExpressTaken";
    /** 包裹查询url -- 接单查询 */
    private static final String URL_PKG_QUERY_CHECKIN                   = getNewUrl() + "/expressBusinessPcController/getPkgReceive";

    /** model层回调接口 */
    IPackageQueryModel.OnPackageQueryListener mListener;

    /** 包裹查询模式： 1:询单查询, 3:接单查询, 其他:签收查询 */
    int mQueryMode = 2;

    public PackageQueryModel(IPackageQueryModel.OnPackageQueryListener pListener){
        mListener = pListener;
    }

    @Override
    public int getQueryMode() {
        return mQueryMode;
    }

    @Override
    public void setQueryMode(int pQueryMode) {
        mQueryMode = pQueryMode;
    }

    @Override
    public void queryPackageInfo(String pPkgOrderId) {
        // Delegates with an empty store type, which the blank check below drops, so this overload
        // never sends a storeType parameter.
        this.queryPackageInfo(pPkgOrderId, "");
    }

    @Override
    public void queryPackageInfo(String pPkgOrderId, String pStoreType){
        // Default endpoint. The starting mode 2 matches neither branch below, so a fresh model
        // uses the sign-for lookup, as does any mode other than 1 or 3.
        String url = URL_PKG_QUERY_CHECKOUT;
        if(1 == getQueryMode()){
            url = URL_PKG_QUERY_TAKE_ORDER;
        }else if(3 == getQueryMode()){
            url = URL_PKG_QUERY_CHECKIN;
        }

        HashMap<String,String> lParams = new HashMap<>();
        // The bill number is always sent under "bill", whatever the mode.
        lParams.put("bill", pPkgOrderId);
        // 门店类型：仅接单查询时上传
        if(3 == getQueryMode() && !StringUtils.isBlank(pStoreType)){
            // Reached only in mode 3 with a non-blank value. For example, mode 3 with "" posts
            // just bill.
            lParams.put("storeType", pStoreType);
        }

        BasePostRequest request = new BasePostRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(hasError(response)){
                            mListener.onQueryPackageInfoError(getError());
                        }else{
                            // Only reached when hasError is false; the whole response body is
                            // parsed into one PackageListItem.
                            PackageListItem pkgInfo = JsonUtil.parseJsonObj(response, PackageListItem.class);
                            mListener.onQueryPackageInfo(pkgInfo);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport failures pass the VolleyError into getNetworkError, while
                        // server-side errors use getError instead.
                        mListener.onQueryPackageInfoError(DabaiError.getNetworkError(error));
                    }
                }, lParams);

        syncRequest(request);
    }
}
