/*
 * Loads visitor records page by page from getVisitRecordByPage, filtered either by a status type
 * or by a phone-number fragment. Both overload chains end in a method that asks for 20 records per
 * page at the given page number. On reply it hides loading, then sends page 1 results to a
 * first-page view callback and later pages to onGetVisitorMore. Server errors and Volley failures
 * both reach onGetVisitorError.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.IVisitorsView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.VisitorListEntity;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;

public class VisitorsPresenter extends BaseModel{
    Context mContext;

    IVisitorsView mView;

    private static final String URL_GET_COMPLAINT = getBaseUrl() + "/house/getVisitRecordByPage";

    public VisitorsPresenter(Context pContext, IVisitorsView pView){
        mContext = pContext;
        mView = pView;
    }

    public void getVisitorsByType(String type){
        // This entry always starts the type query from page 1.
        getVisitorsByType(1, type);
    }

    /**
     * pageNUm and type are final because the anonymous listener reads them to choose the callback
     * and to pass the type back.
     */
    public void getVisitorsByType(final int pageNUm, final String type){
        HashMap<String, String> lParams = new HashMap<String, String>();
        lParams.put("numPerPage", "20");
        lParams.put("pageNum", "" + pageNUm);
        // An empty phone filter is sent along with the status query.
        lParams.put("visitorPhoneLike", "");
        lParams.put("status", "" + type);


        BasePostRequest request = new BasePostRequest(URL_GET_COMPLAINT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mView.hiddenLoading();
                if(hasError(response)) {
                    mView.onGetVisitorError(getError());
                }else{
                    VisitorListEntity result = JsonUtil.parseJsonObj(response, VisitorListEntity.class);
                    // Page 1 reports through onGetVisitorByType with the requested type; page 3,
                    // for example, goes to onGetVisitorMore, which carries no type.
                    if(1 == pageNUm){
                        mView.onGetVisitorByType(result, type);
                    }else{
                        mView.onGetVisitorMore(result);
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mView.hiddenLoading();
                mView.onGetVisitorError(DabaiError.getNetworkError(error));
            }
        }, lParams);
        VolleyUtil.syncRequest(request);
    }

    public void getVisitors(String visitorPhoneLike){
        getVisitors(visitorPhoneLike, false);
    }

    /**
     * Only this overload can show the loading indicator, while hiddenLoading runs on every reply
     * whether or not showLoading was called.
     */
    public void getVisitors(String visitorPhoneLike, boolean pShowLoading){
        if(pShowLoading){
            mView.showLoading();
        }
        // A phone search through this path always restarts from page 1.
        getVisitors(1, visitorPhoneLike);
    }
    public void getVisitors(final int pPageNum, String visitorPhoneLike){
        HashMap<String, String> lParams = new HashMap<String, String>();
        lParams.put("numPerPage", "20");
        lParams.put("pageNum", "" + pPageNum);
        // Unlike the type query, no status key is sent, and a null fragment is posted as the text
        // "null".
        lParams.put("visitorPhoneLike", "" + visitorPhoneLike);


        BasePostRequest request = new BasePostRequest(URL_GET_COMPLAINT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mView.hiddenLoading();
                if(hasError(response)) {
                    mView.onGetVisitorError(getError());
                }else{
                    VisitorListEntity result = JsonUtil.parseJsonObj(response, VisitorListEntity.class);
                    // Pages are routed as in the type query, except that page 1 goes to
                    // onGetVisitor.
                    if(1 == pPageNum){
                        mView.onGetVisitor(result);
                    }else{
                        mView.onGetVisitorMore(result);
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mView.hiddenLoading();
                mView.onGetVisitorError(DabaiError.getNetworkError(error));
            }
        }, lParams);
        VolleyUtil.syncRequest(request);
    }
}
