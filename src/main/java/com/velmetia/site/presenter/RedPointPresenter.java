/*
 * Fetches the list of red-point indicators for a view and marks one indicator type as used. The
 * view is attached after construction through attachView, and getRedPointInfo does nothing until
 * one is attached, then checks for it again in each callback. consumeRedPoint needs no view. It
 * reports failures as toasts through the stored Context and, on success, posts an
 * UpdateRedPointEvent on the default EventBus.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.IRedPointView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.RedPointInfo;
import com.velmetia.site.entity.event.UpdateRedPointEvent;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.JsonUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class RedPointPresenter extends BaseModel{
    private static final String URL_GET_RED_POINT_INFO = getBaseUrl() + "/hotPoint/listIcon";
    private static final String URL_SET_RED_POINT_USED = getBaseUrl() + "/hotPoint/setUsed";

    IRedPointView mView;
    Context mContext;

    /**
     * The context is used only for the toasts in consumeRedPoint.
     */
    public RedPointPresenter(Context pContext){
        mContext = pContext;
    }

    /**
     * This must be called before getRedPointInfo, which otherwise sends nothing.
     */
    public void attachView(IRedPointView pView){
        mView = pView;
    }

    public void getRedPointInfo() {
        if(mView != null) {
            BasePostRequest request = new BasePostRequest(URL_GET_RED_POINT_INFO, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if(mView != null) {
                        if (hasError(response)) {
                            mView.onGetRedPointInfoError(getError());
                        } else {
                            // The whole response body is parsed as a list of RedPointInfo.
                            List<RedPointInfo> result = JsonUtil.parseJson2List(response, RedPointInfo.class);
                            mView.onGetRedPointInfo(result);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(mView != null) {
                        mView.onGetRedPointInfoError(DabaiError.getNetworkError(error));
                    }
                }
            }, null);
            VolleyUtil.syncRequest(request);
        }
    }

    /**
     * pType is sent as pointType and names which indicator to mark as used.
     */
    public void consumeRedPoint(String pType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pointType", pType);
        BasePostRequest request = new BasePostRequest(URL_SET_RED_POINT_USED, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (hasError(response)) {
                    // Shows the server error's message directly instead of notifying a view.
                    ToastOfJH.showToast(mContext, getError().message);
                } else {
                    // The event carries no data and only signals to subscribers that the red-point
                    // state changed.
                    EventBus.getDefault().post(new UpdateRedPointEvent());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastOfJH.showToast(mContext, DabaiError.getNetworkError(error).message);
            }
        }, params);
        VolleyUtil.syncRequest(request);
    }
}
