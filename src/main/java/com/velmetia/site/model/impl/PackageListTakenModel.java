/*
 * Pages through packages from the queryExpressTaken endpoint, optionally narrowed to one operator,
 * ten rows per request. Parsed pages or errors go to the listener passed in the constructor. Page
 * 1 is reported through the first-page callback, and other page numbers through the load-more
 * callback.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListEntity;
import com.velmetia.site.model.IPackageListTakenModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;
import com.velmetia.site.util.StringUtils;

import java.util.HashMap;

public class PackageListTakenModel extends BaseModel implements IPackageListTakenModel {

    /**
     * The URL targets queryExpressTaken, not the search endpoint the constant's name suggests.
     */
    private static final String QUERY_EXPRESS_SEARCH = getNewUrl() + "/expressBusinessController/queryExpressTaken";

    private static final int PAGE_SIZE = 10;

    private GetPackageListTakenListener mListener;

    public PackageListTakenModel(GetPackageListTakenListener pListener) {
        mListener = pListener;
    }

    @Override
    public void getPackageListTaken(final int pageNum, String pOperatorId) {
        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("pageNum", String.valueOf(pageNum));
        lParams.put("numPerPage", String.valueOf(PAGE_SIZE));
        // The operator id is sent under the form name "responserId", and only when non-blank. With
        // no id, the request carries only the paging fields.
        if (!StringUtils.isBlank(pOperatorId)) {
            lParams.put("responserId", String.valueOf(pOperatorId));
        }


        BasePostRequest request = new BasePostRequest(
                QUERY_EXPRESS_SEARCH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        if (PackageListTakenModel.this.hasError(response)) {
                            // A server-side failure is reported through onGetPackageListTakenError
                            // with nothing parsed.
                            mListener.onGetPackageListTakenError(getError());
                        } else {
                            final PackageListEntity packageListEntity = JsonUtil.parseJsonObj(response, PackageListEntity.class);
                            if (1 == pageNum) {
                                // Only pageNum 1 reaches onGetPackageListTaken; 2, 3 and any other
                                // value reach onGetPackageListTakenMore.
                                mListener.onGetPackageListTaken(packageListEntity);
                            } else {
                                mListener.onGetPackageListTakenMore(packageListEntity);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures report the no-argument network error through the same error
                // callback; the VolleyError is discarded.
                mListener.onGetPackageListTakenError(DabaiError.getNetworkError());
            }
        },
                lParams
        );

        syncRequest(request);
    }
}
