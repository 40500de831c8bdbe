/*
 * Fetches the business types for a repair category within a community and reports them to a view.
 * One request posts the repairType and communityId parameters to the listBizByType endpoint. The
 * view's loading indicator is shown before the request and hidden on both the success path and the
 * failure path. The three public constants are the category strings a caller can pass.
 */
package com.velmetia.site.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.IListRepairTypeView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.RepairTypeFromC;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 根据报修类型和小区获取业务类型列表
 */
public class ListRepairTypePresenter extends BaseModel {
   
	public static final String TYPE_COMPLAINT = "COMMUNITY_COMPLAINT";
	 public static final String TYPE_HOME_REPAIR = "HOME_REPAIR";
	 public static final String TYPE_PUBLIC_REPAIR = "PUBLIC_REPAIR";
   
    
    /**
     * Resolved once at class load from the getBaseUrl base inherited from BaseModel.
     */
    private static final String URL_GET_REPAIR_TYPE 
    	= getBaseUrl() + "/biz/listBizByType";
    
    IListRepairTypeView mView;

    public ListRepairTypePresenter(IListRepairTypeView pView) {
        this.mView = pView;
    }

    /**
     * Every call sends a fresh request. Nothing cancels an earlier one, so the view may receive
     * results in the order the answers arrive.
     */
    public void getRepairTypes(String pRepairType, String pCommunityId) {
        mView.showLoading();
        
        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("repairType", pRepairType);
        // A null community id is sent as an empty string rather than leaving the parameter out.
        lParams.put("communityId", pCommunityId == null ? "" : pCommunityId);
        
        BasePostRequest request = new BasePostRequest(
        		URL_GET_REPAIR_TYPE, 
        		new Response.Listener<String>() {
 
		            @Override
		            public void onResponse(String response) {
		                // The loading indicator is hidden before the body is inspected, so it
		                // closes even when parsing or the error path follows.
		                mView.hiddenLoading();
		                if (hasError(response)) {
		                    mView.onListRepairTypeError(getError());
		                } else {
		                	 List<RepairTypeFromC> addresses = JsonUtil.parseJson2List(response, RepairTypeFromC.class);
		                	 mView.onListRepairType(addresses);
		                }
		            }
		        }, 
        		new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		                mView.hiddenLoading();
		                // Network failures reach the same view error callback as server-reported
		                // errors, converted by DabaiError.getNetworkError.
		                mView.onListRepairTypeError(DabaiError.getNetworkError(error));
		            }
		        }, 
		        lParams);
        
        VolleyUtil.syncRequest(request);
    }
}
