/*
 * Posts an evaluation time range to the review endpoint, parses the reply into EvaluateInfoEntity,
 * and passes it to the EvaluateListener given to the constructor. Server errors and network
 * failures both end in onEvaluateError, which carries no error detail, so the listener cannot tell
 * them apart.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.EvaluateInfoEntity;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * -----文 件 名：com.velmetia.site.presenter.EvaluatePresenter<br>
 * -----功　　能：获取评价列表<br>
 */

public class EvaluatePresenter extends BaseModel {

    private static final String URL_EVALUATE = getBaseUrl() + "/order/getEvaluateReview";

    Context mContext;
    /**
     * Receives every result, so it must be non-null before getEvaluateInfo is called.
     */
    private EvaluateListener listener;

    public EvaluatePresenter(Context context, EvaluateListener evaluateListener){
        mContext = context;
        listener = evaluateListener;
    }

    /**
     * 获取评价列表
     * @param startEvaluateTime 开始评价时间
     * @param endEvaluateTime 结束评价时间
     */
    public void getEvaluateInfo(String startEvaluateTime,String endEvaluateTime){
        Map<String,String> params = new HashMap<>();
        // The times are put into the map as given, with no "" concatenation, so a null argument
        // stays null in the map.
        params.put("startEvaluateTime",startEvaluateTime);
        params.put("endEvaluateTime",endEvaluateTime);

        BasePostRequest request = new BasePostRequest(URL_EVALUATE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (hasError(response)) {
                    listener.onEvaluateError();
                    // The early return means a body flagged by hasError is never parsed.
                    return;
                }
                EvaluateInfoEntity entity = JsonUtil.parseJsonObj(response,EvaluateInfoEntity.class);
                listener.onEvaluateInfo(entity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onEvaluateError();
            }
        },params);

        // Uses the syncRequest inherited from BaseModel, not the VolleyUtil call used by the other
        // presenters.
        syncRequest(request);
    }

    /**
     *  获取评价列表回调
     */
    public interface EvaluateListener{
        void onEvaluateInfo(EvaluateInfoEntity entity);
        void onEvaluateError();
    }
}
