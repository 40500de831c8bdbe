/*
 * Runs a one-shot keyword search over packages by POSTing to the billInfo endpoint. The parsed
 * PackageListEntity, or an error, goes to the listener given at construction.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListEntity;
import com.velmetia.site.model.IPackageListMiscSearchModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;

public class PackageListMiscSearchModel extends BaseModel implements IPackageListMiscSearchModel {

    private static final String URL_PACKAGE_MISC_SEARCH = getNewUrl() + "/express/sign/business/billInfo";

    OnPackageListMiscSearchListener mListener;

    public PackageListMiscSearchModel(OnPackageListMiscSearchListener pListener) {
        mListener = pListener;
    }

    @Override
    public void searchPackageList(final String pMiscKeywords) {
        HashMap<String, String> lParams = new HashMap<>();
        // Paging is fixed at page 1 with 999 rows per page. There is no load-more callback, so
        // anything past that first page is never requested.
        lParams.put("pageNum", String.valueOf(1));
        lParams.put("numPerPage", "999");
        // The keyword is put in as given, without the blank check the other search models apply to
        // their filters.
        lParams.put("keyword", pMiscKeywords);

        BasePostRequest request = new BasePostRequest(
                URL_PACKAGE_MISC_SEARCH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        if (PackageListMiscSearchModel.this.hasError(response)) {
                            mListener.onPackageListSearchError(getError());
                        } else {
                            // Parsed only after hasError reports no failure; the whole response
                            // string is mapped onto PackageListEntity.
                            final PackageListEntity result = JsonUtil.parseJsonObj(response, PackageListEntity.class);
                            mListener.onPackageListSearchResult(result);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The VolleyError is dropped here; the listener gets the no-argument network
                // error.
                mListener.onPackageListSearchError(DabaiError.getNetworkError());
            }
        },
                lParams
        );

        syncRequest(request);
    }
}
