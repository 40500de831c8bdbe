/*
 * Looks up a member's info by mobile number and reports the result to the listener given at
 * construction. getMemberInfo posts the number. An error reported in the reply goes to
 * onGetMemberInfoError with getError's value, and a network failure goes there with the network
 * error. Otherwise the reply is parsed into UserMemberInfo and passed to onGetMemberInfo.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.UserMemberInfo;
import com.velmetia.site.model.IMemberModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取会员信息
 */
public class MemberModel extends BaseModel implements IMemberModel {
    private static final String URL_GET_MEMBER_INFO = getNewUrl() + "/expressBusinessController/getVipByMobile";

    IMemberModel.OnGetMemberInfoListener mListener;

    public MemberModel(IMemberModel.OnGetMemberInfoListener pListener) {
        mListener = pListener;
    }

    /**
     * 根据手机号获取会员信息
     *
     * @param pPhone
     */
    @Override
    public void getMemberInfo(String pPhone) {
        Map<String, String> lParams = new HashMap<String, String>();
        // The number is sent unchanged under the key "mobile".
        lParams.put("mobile", pPhone);

        BasePostRequest lRequest = new BasePostRequest(URL_GET_MEMBER_INFO, new Response.Listener<String>() {
            @Override
            public void onResponse(String pResponse) {
                if (hasError(pResponse)) {
                    // 返回结果不正常
                    mListener.onGetMemberInfoError(getError());
                } else {
                    UserMemberInfo lMemberInfo = JsonUtil.parseJsonObj(pResponse, UserMemberInfo.class);
                    mListener.onGetMemberInfo(lMemberInfo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pError) {
                mListener.onGetMemberInfoError(DabaiError.getNetworkError());
            }
        }, lParams);

        // Exactly one listener callback follows, from whichever response handler fires.
        syncRequest(lRequest);
    }

}
