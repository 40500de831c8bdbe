/*
 * Notifies the server of a logout by sending the given xgToken, then tells the listener and resets
 * the app icon badge.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.DaBaiApplication;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.ILogoutModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.BadgeUtils;

import java.util.HashMap;

/**
 * 登出model类
 */
public class LogoutModel extends BaseModel implements ILogoutModel {
    private static final String URL_LOGOUT_SERVER = getBaseUrl() + "/responser/logout";

    ILogoutModel.OnLogoutListener mListener;

    public LogoutModel(OnLogoutListener pListener) {
        mListener = pListener;
    }

    @Override
    public void logout(String pXGToken) {
        //拼装网络请求参数
        HashMap<String, String> lParams = new HashMap<>();
        // String.valueOf turns a null token into the text "null", so the key is always sent.
        lParams.put("xgToken", String.valueOf(pXGToken));
        //创建接口请求类
        BasePostRequest request = new BasePostRequest(URL_LOGOUT_SERVER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any delivered response counts as a logout, because the body is never
                        // checked with hasError. The badge is reset to 0 after the listener runs.
                        mListener.onLogout();

                        // 清除角标
                        BadgeUtils.setBadgeCount(DaBaiApplication.getInstance(), 0);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only transport failures reach onLogoutError, carrying the VolleyError.
                        mListener.onLogoutError(DabaiError.getNetworkError(error));
                    }
                }, lParams);
        syncRequest(request);
    }
}
