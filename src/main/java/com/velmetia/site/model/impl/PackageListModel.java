/*
 * Fetches three paged package lists, emergency, signed and storage, each from its own endpoint
 * with ten rows per page. All three methods follow one scheme: a form POST with pageNum and
 * numPerPage, then a parse into PackageListEntity on success. The parsed page goes to a first-page
 * or a load-more callback depending on whether pageNum is 1. All results go to the single
 * GetPackageListListener passed to the constructor. The model keeps no page counter, so callers
 * pass the page number they want each time.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListEntity;
import com.velmetia.site.model.IPackageListModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;

public class PackageListModel extends BaseModel implements IPackageListModel {

    private static final String QUERY_EXPRESS = getNewUrl() + "/expressBusinessController/queryExpress";
    private static final String QUERY_EXPRESS_SIGNED = getNewUrl() + "/expressBusinessController/queryExpressSigned";
    private static final String QUERY_EXPRESS_STORAGE = getNewUrl() + "/expressBusinessController/queryExpressStorage";

    /**
     * Shared by all three queries: a request for page 2 sends pageNum "2" and numPerPage "10".
     */
    private static final int PAGE_SIZE = 10;

    private GetPackageListListener mListener;

    public PackageListModel(GetPackageListListener pListener) {
        mListener = pListener;
    }

    @Override
    public void getEmergencyPackageList(final int pageNum) {
        // Request parameters are strings, so the page number and page size are converted with
        // String.valueOf.
        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("pageNum", String.valueOf(pageNum));
        lParams.put("numPerPage", String.valueOf(PAGE_SIZE));

        BasePostRequest request = new BasePostRequest(
                QUERY_EXPRESS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // On a server-side failure the error from getError goes to the fail
                        // callback and nothing is parsed.
                        if (PackageListModel.this.hasError(response)) {
                            mListener.onGetEmergencyPackageListFail(getError());
                        } else {
                            final PackageListEntity packageListEntity = JsonUtil.parseJsonObj(response, PackageListEntity.class);
                            // Only a pageNum of exactly 1 goes to onGetEmergencyPackageList. Every
                            // other value, including 0 or negatives, goes to
                            // onGetEmergencyPackageListMore.
                            if (1 == pageNum) {
                                mListener.onGetEmergencyPackageList(packageListEntity);
                            } else {
                                mListener.onGetEmergencyPackageListMore(packageListEntity);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures drop the VolleyError and report the no-argument network error
                // through the same fail callback.
                mListener.onGetEmergencyPackageListFail(DabaiError.getNetworkError());
            }
        },
                lParams
        );

        syncRequest(request);
    }

    @Override
    public void getSignedPackageList(final int pageNum) {
        // Same scheme as getEmergencyPackageList, against the signed-package endpoint with its own
        // success, more and fail callbacks.
        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("pageNum", String.valueOf(pageNum));
        lParams.put("numPerPage", String.valueOf(PAGE_SIZE));

        BasePostRequest request = new BasePostRequest(
                QUERY_EXPRESS_SIGNED,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        if (PackageListModel.this.hasError(response)) {
                            mListener.onGetSignedPackageListFail(getError());
                        } else {
                            final PackageListEntity packageListEntity = JsonUtil.parseJsonObj(response, PackageListEntity.class);
                            // For example, pageNum 1 reaches onGetSignedPackageList and pageNum 3
                            // reaches onGetSignedPackageListMore.
                            if (1 == pageNum) {
                                mListener.onGetSignedPackageList(packageListEntity);
                            } else {
                                mListener.onGetSignedPackageListMore(packageListEntity);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure reports the no-argument network error through the signed-list
                // fail callback.
                mListener.onGetSignedPackageListFail(DabaiError.getNetworkError());
            }
        },
                lParams
        );

        syncRequest(request);
    }

    @Override
    public void getStorePackageList(final int pageNum) {
        // Same scheme again for the storage endpoint and the store callbacks.
        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("pageNum", String.valueOf(pageNum));
        lParams.put("numPerPage", String.valueOf(PAGE_SIZE));

        BasePostRequest request = new BasePostRequest(
                QUERY_EXPRESS_STORAGE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        if (PackageListModel.this.hasError(response)) {
                            mListener.onGetStorePackageListFail(getError());
                        } else {
                            final PackageListEntity packageListEntity = JsonUtil.parseJsonObj(response, PackageListEntity.class);
                            // Page 1 reaches onGetStorePackageList; any other page number reaches
                            // onGetStorePackageListMore.
                            if (1 == pageNum) {
                                mListener.onGetStorePackageList(packageListEntity);
                            } else {
                                mListener.onGetStorePackageListMore(packageListEntity);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure reports the no-argument network error through the store fail
                // callback.
                mListener.onGetStorePackageListFail(DabaiError.getNetworkError());
            }
        },
                lParams
        );

        syncRequest(request);
    }
}
