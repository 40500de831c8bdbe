/*
 * Loads service orders filtered by the view's service code from the newer endpoint, either as
 * pages of ten or as a single item at a given position. The view supplies the service code and
 * receives results through separate callbacks for a first page, a later page, a single item, or an
 * error. When the service code is blank, nothing is sent. Each success listener parses the
 * response into a ServiceListEntry before calling the view.
 */
package com.velmetia.site.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.IServiceNewListView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ServiceListEntry;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.JsonUtil;
import com.velmetia.site.util.StringUtils;

import java.util.HashMap;

public class ServiceListPresenter extends BaseModelPresenter {
    /**
     * Built once, at class load, from getNewUrl() rather than getBaseUrl().
     */
    private static final String URL_GET_SERVICE_ORDER_BY_TYPE = getNewUrl() + "/service/listOrdersByCode";

    IServiceNewListView mView;
    /**
     * Page size for list paging; the single-item request uses 1 instead.
     */
    private static final int PAGE_SIZE = 10;

    public ServiceListPresenter(IServiceNewListView pView) {
        mView = pView;
    }

    public void getServiceListByType() {
        // Starts at page 1, which the response handler treats as a fresh list rather than a
        // further page.
        getServiceListByType(1);
    }

    /**
     * Asks for page "position" with one item per page, so the page number equals the item
     * position; for example, position 7 fetches the seventh item, since pages start at 1. position
     * is final so the listener can report it back.
     */
    public void getServiceListByTypeSingle(final int position) {
        String serviceType = mView.getServiceType();
        if (!StringUtils.isBlank(serviceType)) {
            HashMap<String, String> lParams = new HashMap<>();
            lParams.put("serviceCode", serviceType);
            lParams.put("pageNum", String.valueOf(position));
            lParams.put("numPerPage", String.valueOf(1));
            BasePostRequest request = new BasePostRequest(URL_GET_SERVICE_ORDER_BY_TYPE,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (hasError(response)) {
                                mView.onGetServiceListError(getError());
                            } else {
                                ServiceListEntry areaList = JsonUtil.parseJsonObj(response, ServiceListEntry.class);
                                // Echoes the requested position so the view knows which row the
                                // item belongs to.
                                mView.onGetServiceListByTypeSingle(areaList, position);

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mView.onGetServiceListError(DabaiError.getNetworkError());
                }
            }, lParams);
            VolleyUtil.syncRequest(request);
        }
    }

    public void getServiceListByType(final int pageNum) {
        String serviceType = mView.getServiceType();
        if (!StringUtils.isBlank(serviceType)) {
            HashMap<String, String> lParams = new HashMap<>();
            lParams.put("serviceCode", serviceType);
            // pageNum is sent as given; with PAGE_SIZE 10, page 3 covers items 21 to 30.
            lParams.put("pageNum", String.valueOf(pageNum));
            lParams.put("numPerPage", String.valueOf(PAGE_SIZE));
            BasePostRequest request = new BasePostRequest(URL_GET_SERVICE_ORDER_BY_TYPE,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (hasError(response)) {
                                mView.onGetServiceListError(getError());
                            } else {
                                ServiceListEntry areaList = JsonUtil.parseJsonObj(response, ServiceListEntry.class);
                                // Page 1 goes to onGetServiceListByType; any other page number,
                                // for example 2, goes to onGetServiceListMore instead.
                                if (1 == pageNum) {
                                    mView.onGetServiceListByType(areaList);
                                } else {
                                    mView.onGetServiceListMore(areaList);
                                }

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport failures use the generic network error, as in the single-item
                    // request.
                    mView.onGetServiceListError(DabaiError.getNetworkError());
                }
            }, lParams);
            VolleyUtil.syncRequest(request);
        }
    }
}
