/*
 * Logs an operator in by posting an encrypted login name and password, a per-call key and an SMS
 * code. On success the parsed operator is stored as the app's login user before the listener is
 * told. Any error goes to onLoginError.
 */
package com.velmetia.site.model.impl;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiOperator;
import com.velmetia.site.model.ILoginModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.AESUtil;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;

/**
 * 登录Model类
 */
public class LoginModel extends BaseModel implements ILoginModel {
    private static final String URL_LOGIN_SERVER = getBaseUrl() + "/responser/login";

    ILoginModel.OnLoginListener mOnLoginListener;

    public LoginModel(OnLoginListener pOnLoginListener) {
        mOnLoginListener = pOnLoginListener;
    }

    @Override
    public void login(String pLoginName, String pPassword, final String pXGToken,
                      Context context, String smsCode) {
        //拼装网络请求参数
        HashMap<String, String> lParams = new HashMap<>();
        String keyStr = String.valueOf(System.currentTimeMillis());
        // The key is the last six digits of the current millisecond clock; for example,
        // 1712345678901 yields "678901". It feeds both encryptions and is also sent as the key
        // parameter.
        keyStr = keyStr.substring(keyStr.length() - 6, keyStr.length());
        String newName;
        String newPwd;
        try {
            // The name and password are encrypted with the same fixed arguments and the same
            // per-call key, so one key value covers both ciphertexts.
            newName = AESUtil.aesEncryptString("AES_KEY_PLACEHOLDER", pLoginName, keyStr,
                    "A-16-Byte-String");
            newPwd = AESUtil.aesEncryptString("AES_KEY_PLACEHOLDER", pPassword, keyStr,
                    "A-16-Byte-String");
        } catch (Exception e) {
            //若加密失败，则直接使用原文登录
            newName = pLoginName;
            newPwd = pPassword;
        }
        lParams.put("loginName", newName);
        lParams.put("password", newPwd);
        // A null or empty smsCode is sent as an empty string, so the key is always present.
        lParams.put("smsCode", TextUtils.isEmpty(smsCode) ? "" : smsCode);
        lParams.put("key", keyStr);
        //创建接口请求类
        BasePostRequest request = new BasePostRequest(URL_LOGIN_SERVER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mOnLoginListener.onLoginError(getError());
                        } else {
                            DabaiOperator user = JsonUtil.parseJsonObj(response,
                                    DabaiOperator.class);
                            // The user is stored before onLoginResult, so code reacting to the
                            // callback already sees the new user through AppSetting.
                            AppSetting.getInstance().setLoginUser(user);
                            mOnLoginListener.onLoginResult(user);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mOnLoginListener.onLoginError(DabaiError.getNetworkError());
                    }
                }, lParams);
        syncRequest(request);
    }
}
