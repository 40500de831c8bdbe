/*
 * Wraps two POST calls to the server, one fetching the material tree and one submitting the
 * materials used on an order. Both report back through OrderMaterialListener. A response that
 * hasError flags goes to the matching failure callback with the model's getError(), and so does a
 * network failure. Each request is passed to syncRequest from BaseModel.
 */
package com.velmetia.site.order.material;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderMaterialModel extends BaseModel {

    /**
     * Both URLs are built from AppSetting when the model is created, so a server address changed
     * later is not seen by this instance.
     */
    private String SubmitMaterialList = AppSetting.getInstance().getPreUrl() + AppSetting.getInstance().getServerIp() + "/imapi/material/addUseMaterialByB";
    private String GetMaterialTreeUrl = AppSetting.getInstance().getPreUrl() + AppSetting.getInstance().getServerIp() + "/imapi/material/getMaterialTree";


    private OrderMaterialListener mListener;

    public OrderMaterialModel(OrderMaterialListener listener) {
        mListener = listener;
    }

    public void getMaterialTree() {
        HashMap<String, String> params = new HashMap<>();
        params.put("notLevel", "0");
        BasePostRequest request = new BasePostRequest(GetMaterialTreeUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (hasError(response) && mListener != null) {
                    mListener.onGetMaterialTreeFail(getError());
                } else {
                    // The JSON body is parsed into MaterialData nodes, whose leafList fields carry
                    // the lower levels of the tree.
                    ArrayList<MaterialData> materialList = JsonUtil.parseJson2List(response, MaterialData.class);
                    if (mListener != null) {
                        mListener.onGetMaterialTreeSuccess(materialList);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure callback receives the model's getError() rather than the VolleyError
                // passed in.
                if (mListener != null) {
                    mListener.onGetMaterialTreeFail(getError());
                }
            }
        }, params);
        syncRequest(request);
    }

    public void submitMaterialList(String orderId, String materialRemark, ArrayList<MaterialData> mDataList) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("materialRemark", materialRemark);
        // The whole material list travels as one JSON string form field, sent alongside the order
        // id and remark.
        params.put("useMaterialJson", JsonUtil.parseObj2Json(mDataList));
        BasePostRequest request = new BasePostRequest(SubmitMaterialList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (hasError(response)) {
                    if (mListener != null) {
                        mListener.onSubmitMaterialListFail(getError());
                    }
                } else {
                    if (mListener != null) {
                        mListener.onSubmitMaterialListSuccess();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mListener != null) {
                    mListener.onSubmitMaterialListFail(getError());
                }
            }
        }, params);
        syncRequest(request);
    }

    /**
     * Callbacks for the two requests; every listener call above first checks that mListener is
     * non-null.
     */
    public interface OrderMaterialListener {
        void onGetMaterialTreeSuccess(ArrayList<MaterialData> materialList);

        void onGetMaterialTreeFail(DabaiError error);

        void onSubmitMaterialListSuccess();

        void onSubmitMaterialListFail(DabaiError error);
    }

}
