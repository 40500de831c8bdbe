/*
 * Requests the full list of receive types with no parameters and hands the parsed list, or an
 * error, to the listener given at construction.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ReceiveType;
import com.velmetia.site.model.IPayServiceModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.List;

public class PayServiceModel extends BaseModel implements IPayServiceModel {

    /**
     * This field is public and not final, so other code can point this instance at a different
     * endpoint before calling getServiceList.
     */
    public String url = getBaseUrl() + "/revenue/getAllReceiveType";
    private IPayServiceModel.OnPayServiceListener listener;

    public PayServiceModel(IPayServiceModel.OnPayServiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void getServiceList() {
        BasePostRequest request = new BasePostRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            listener.onServiceListFail(getError());
                        } else {
                            List<ReceiveType> receiveTypes = JsonUtil.parseJson2List(response, ReceiveType.class);
                            listener.onServiceListSuccess(receiveTypes);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures pass the VolleyError detail into getNetworkError.
                listener.onServiceListFail(DabaiError.getNetworkError(error));
            }
        }, null);

        syncRequest(request);
    }
}
