/*
 * Loads every service item from the newer endpoint and gives the parsed list of ServiceType
 * objects, or an error, to the view. An optional flag asks the server to include unfinished
 * counts. Each call sends one request, and each request leads to one view callback.
 */
package com.velmetia.site.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.IServiceTypeListView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ServiceType;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;
import java.util.List;

public class ServiceTypeListPresenter extends BaseModelPresenter {
    /**
     * Built once, at class load, from getNewUrl().
     */
    private static final String URL_GET_SERVICE_TYPES = getNewUrl() + "/service/listAllServiceItem";

    IServiceTypeListView mView;

    public ServiceTypeListPresenter(IServiceTypeListView pView) {
        mView = pView;
    }

    public void getServiceTypes() {
        // Sends no flag, so the request goes out with an empty parameter map.
        getServiceTypes(false);
    }

    public void getServiceTypes(boolean pShowUnfinishedCount) {
        HashMap<String, String> lParams = new HashMap<>();
        if (pShowUnfinishedCount) {
            // Only true adds flag=TRUE; false is signalled by leaving the key out, not by sending
            // "FALSE".
            lParams.put("flag", "TRUE");
        }
        BasePostRequest request = new BasePostRequest(URL_GET_SERVICE_TYPES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mView.onGetServiceTypesError(getError());
                        } else {
                            // The response is parsed as a JSON array of ServiceType items.
                            List<ServiceType> areaList = JsonUtil.parseJson2List(response, ServiceType.class);
                            mView.onGetServiceTypes(areaList);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures use the generic network error, and the VolleyError is not
                // passed on.
                mView.onGetServiceTypesError(DabaiError.getNetworkError());
            }
        }, lParams);
        VolleyUtil.syncRequest(request);
    }
}
