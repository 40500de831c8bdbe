/*
 * Pages through a package search filtered by receiver phone and/or bill number, posting to
 * queryExpressSearch ten rows at a time. Parsed results go to the listener given at construction.
 * A pageNum of 1 goes to the first-page callback, and any other value goes to the load-more
 * callback.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListEntity;
import com.velmetia.site.model.IPackageListSearchModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;
import com.velmetia.site.util.StringUtils;

import java.util.HashMap;

public class PackageListSearchModel extends BaseModel implements IPackageListSearchModel {

    private static final String QUERY_EXPRESS_SEARCH = getNewUrl() + "/expressBusinessController/queryExpressSearch";

    private static final int PAGE_SIZE = 10;

    private GetPackageListSearchListener mListener;

    public PackageListSearchModel(GetPackageListSearchListener pListener) {
        mListener = pListener;
    }

    @Override
    public void getPackageListSearch(final int pageNum, String receiverPhone, String bill) {
        HashMap<String, String> lParams = new HashMap<>();
        // Page size is fixed at 10; callers advance pageNum themselves.
        lParams.put("pageNum", String.valueOf(pageNum));
        lParams.put("numPerPage", String.valueOf(PAGE_SIZE));
        // The two filters are optional and independent. A blank phone or bill is left out of the
        // form rather than sent empty, so with both blank the request carries only the paging
        // fields.
        if (!StringUtils.isBlank(receiverPhone)) {
            lParams.put("receiverPhone", receiverPhone);
        }
        if (!StringUtils.isBlank(bill)) {
            lParams.put("bill", bill);
        }


        BasePostRequest request = new BasePostRequest(
                QUERY_EXPRESS_SEARCH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // On a server-side failure getError feeds the fail callback and the body
                        // is not parsed.
                        if (PackageListSearchModel.this.hasError(response)) {
                            mListener.onGetPackageListSearchFail(getError());
                        } else {
                            // For example, pageNum 2 with a phone filter reaches
                            // onGetPackageListSearchMore with the parsed page.
                            final PackageListEntity packageListEntity = JsonUtil.parseJsonObj(response, PackageListEntity.class);
                            if (1 == pageNum) {
                                mListener.onGetPackageListSearch(packageListEntity);
                            } else {
                                mListener.onGetPackageListSearchMore(packageListEntity);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures drop the VolleyError and report the no-argument network error.
                mListener.onGetPackageListSearchFail(DabaiError.getNetworkError());
            }
        },
                lParams
        );

        syncRequest(request);
    }
}
