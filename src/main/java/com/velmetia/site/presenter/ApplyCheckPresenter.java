/*
 * Asks the server to accept finished work, either for a complaint or for a public repair, by
 * posting form fields through BasePostRequest and VolleyUtil.syncRequest. Both methods report
 * failure to onApplyCheckFail, from either a server error or a network error, but use separate
 * success callbacks so the view can tell which flow finished. Neither method shows or hides a
 * loading indicator.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.IApplyCheckView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;

import java.util.HashMap;

/**
 * 物业申请验收
 */

public class ApplyCheckPresenter extends BaseModel {
    // 申请物业维修验收
    private static final String URL_COMPLAINT_APPLY_FOR_CHECK = getBaseUrl() + "/complaint/applyCheck";
    // 验收业主订单
    private static final String URL_MY_ORDER_APPLY_FOR_AFFIRM = getBaseUrl() + "/homeRepair/applyAcceptForPublicRepair";

    Context mContext;
    IApplyCheckView mView;

    public ApplyCheckPresenter(Context context, IApplyCheckView view) {
        mContext = context;
        mView = view;
    }

    /**
     * 提交验收申请
     *
     * @param communityComplaintId 投诉单id
     * @param content              内容
     */
    public void applyForCheck(String communityComplaintId, String content) {
        HashMap<String, String> lParams = new HashMap<String, String>();
        // Prefixing with the empty string sends a null id as the text "null".
        lParams.put("communityComplaintId", "" + communityComplaintId);
        // The remark is stored as given, so a null content stays null here, while
        // applyForCheckPublic turns it into "null".
        lParams.put("remark", content);
        BasePostRequest request = new BasePostRequest(URL_COMPLAINT_APPLY_FOR_CHECK,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // getError() is read only on the path where hasError(response) returned
                        // true, so it describes this response.
                        if (hasError(response)) {
                            mView.onApplyCheckFail(getError());
                        } else {
                            mView.onApplyCheckSuccess(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The VolleyError is passed to getNetworkError, unlike AdvicePresenter,
                        // which uses the variant without an argument.
                        mView.onApplyCheckFail(DabaiError.getNetworkError(error));
                    }
                }, lParams);

        VolleyUtil.syncRequest(request);
    }
    /**
     * Same flow as applyForCheck but on the homeRepair endpoint, keyed by repairId instead of a
     * complaint id.
     */
    public void applyForCheckPublic(String repairId, String content) {
        HashMap<String, String> lParams = new HashMap<String, String>();
        lParams.put("repairId", "" + repairId);
        // The repair type is fixed to PUBLIC_REPAIR, so this method never accepts other repair
        // kinds.
        lParams.put("repairType", "PUBLIC_REPAIR");
        lParams.put("remark", "" + content);
        BasePostRequest request = new BasePostRequest(URL_MY_ORDER_APPLY_FOR_AFFIRM,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mView.onApplyCheckFail(getError());
                        } else {
                            // A distinct success callback, while failures share onApplyCheckFail
                            // with the complaint flow.
                            mView.onApplyCheckPublicSuccess(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mView.onApplyCheckFail(DabaiError.getNetworkError(error));
                    }
                }, lParams);
        VolleyUtil.syncRequest(request);
    }
}
