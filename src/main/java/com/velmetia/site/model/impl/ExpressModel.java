/*
 * Fetches the list of express companies with a parameterless POST. It delivers either the parsed
 * Express list or an error to the listener passed in at construction.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.Express;
import com.velmetia.site.model.IExpressModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.List;

/**
 * 获取快递列表Model
 */
public class ExpressModel extends BaseModel implements IExpressModel {
    private static final String URL_GET_EXPRESS_LIST =
            getNewUrl() + "/expressBusinessController/findAllExpress";

    IExpressModel.OnGetExpressListener mListener;

    public ExpressModel(OnGetExpressListener pListener) {
        mListener = pListener;
    }

    @Override
    public void getExpressList() {
        // The request carries no parameters, so null is passed for the map.
        BasePostRequest request = new BasePostRequest(URL_GET_EXPRESS_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mListener.onGetExpressListError(getError());
                        } else {
                            // Each JSON element of the response becomes an Express, and the list
                            // goes to the listener without filtering.
                            List<Express> expresses = JsonUtil.parseJson2List(response,
                                    Express.class);
                            mListener.onGetExpressList(expresses);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport failures map to the generic network error, the same callback
                        // used for server-reported errors.
                        mListener.onGetExpressListError(DabaiError.getNetworkError());
                    }
                },
                null);
        syncRequest(request);
    }
}
