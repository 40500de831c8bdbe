/*
 * Loads the partition list for the store type the view reports. It posts storeType to the
 * area-list endpoint and, on success, parses the JSON body into PackageArea objects for the view.
 * An error reported in the body, found by the base presenter's hasError, goes to the view through
 * getError, and a transport failure becomes a generic network error. When the type is blank,
 * nothing is requested and the view gets no callback.
 */
package com.velmetia.site.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.IPackageSelectAreaView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageArea;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.JsonUtil;
import com.velmetia.site.util.StringUtils;

import java.util.HashMap;
import java.util.List;

public class PackageSelectAreaPresenter extends BaseModelPresenter {

    /**
     * Built once, when the class loads, from the base presenter's getNewUrl().
     */
    private static final String URL_GET_EXPRESS_AREA_LIST = getNewUrl()
            + "/expressBusinessPcController/getListSitePartition";

    IPackageSelectAreaView mView;

    public PackageSelectAreaPresenter(IPackageSelectAreaView pView) {
        mView = pView;
    }

    public void getPackageAreaList() {
        String checkinType = mView.getCheckinType();
        // A blank type ends here with no request and no callback to the view.
        if (!StringUtils.isBlank(checkinType)) {
            HashMap<String, String> lParams = new HashMap<String, String>();
            lParams.put("storeType", checkinType);
            BasePostRequest request = new BasePostRequest(URL_GET_EXPRESS_AREA_LIST,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The body is checked for an error before parsing, so the list parser
                            // only sees successful responses.
                            if (hasError(response)) {
                                mView.onGetPackageAreaListError(getError());
                            } else {
                                List<PackageArea> areaList = JsonUtil.parseJson2List(response,
                                        PackageArea.class);
                                mView.onGetPackageAreaList(areaList);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The VolleyError is not passed on; the view receives
                    // DabaiError.getNetworkError().
                    mView.onGetPackageAreaListError(DabaiError.getNetworkError());
                }
            }, lParams);
            VolleyUtil.syncRequest(request);
        }
    }

}
