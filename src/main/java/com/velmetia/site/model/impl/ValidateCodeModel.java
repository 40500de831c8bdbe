package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.IValidateCodeModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;

/**
 * 获取登录验证码 (SMS, or a voice call when isVoice is true) for the phone typed as login name.
 */
public class ValidateCodeModel extends BaseModel implements IValidateCodeModel {
    private static final String URL_GET_VALIDATE_CODE = getBaseUrl() + "/responser/getValidateCode";

    private IValidateCodeModel.ValidateCodeListener mListener;

    public ValidateCodeModel(IValidateCodeModel.ValidateCodeListener pListener) {
        mListener = pListener;
    }

    /**
     * @param pPhone   the mobile number the code goes to
     * @param pIsVoice true asks for a voice call instead of an SMS (LoginPresenter passes isVoice)
     */
    @Override
    public void getValidateCode(String pPhone, boolean pIsVoice) {
        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("phone", pPhone);
        lParams.put("isVoice", String.valueOf(pIsVoice));

        BasePostRequest request = new BasePostRequest(URL_GET_VALIDATE_CODE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mListener.onValidateCodeFail(getError());
                        } else {
                            ValidateInfo info = JsonUtil.parseJsonObj(response, ValidateInfo.class);
                            mListener.onValidateCodeResponse(info);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListener.onValidateCodeFail(DabaiError.getNetworkError());
                    }
                }, lParams);
        syncRequest(request);
    }

    /**
     * Answer of the code request: resultMsg, when present, is the text shown to the user.
     */
    public static class ValidateInfo {
        private String resultMsg;

        public String getResultMsg() {
            return resultMsg;
        }
    }
}
