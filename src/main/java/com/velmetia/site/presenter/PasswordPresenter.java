/*
 * Checks the old, new and confirmation passwords read from the view and shows a toast for the
 * first check that fails. When every check passes, it MD5-hashes both passwords, RSA-encrypts each
 * hash with a public key read from the app's assets, and Base64-encodes the results. It then posts
 * them to the reset-password endpoint. The server's reply reaches the view through
 * onPasswordChanged or onPasswordChangeError. The returned boolean therefore only tells whether a
 * request was sent, not whether the change succeeded.
 */
package com.velmetia.site.presenter;

import android.content.Context;
import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.activity.iview.IPasswordView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.RSAUtils;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.util.HashMap;

public class PasswordPresenter extends BaseModelPresenter {
    private static final String URL_CHANGE_PASSWORD = getBaseUrl() + "/responser/resetPassword";

    Context mContext;
    IPasswordView mPasswordView;
    public PasswordPresenter(Context pContext, IPasswordView pPasswordView) {
        mContext = pContext;
        mPasswordView = pPasswordView;
    }

    /**
     * The checks run in the order written and only the first failure is reported. The method
     * returns false on any failed check and true once the request is handed to VolleyUtil.
     */
    public boolean changePassword() {
        String oldPassword = mPasswordView.getOldPassword();
        String newPassword = mPasswordView.getNewPassword();
        String newPasswordConfirm = mPasswordView.getNewPasswordConfirm();
        boolean result = false;
        if (StringUtils.isBlank(oldPassword)) {
            ToastOfJH.showToast(mContext, "请输入原密码");
        }else if(StringUtils.isBlank(newPassword)) {
            ToastOfJH.showToast(mContext, "请输入新密码");
        }else if(newPassword.length() < 6){
            ToastOfJH.showToast(mContext, "输入的密码位数不能小于6位");
        }else if(!newPassword.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")){
            ToastOfJH.showToast(mContext, "密码:6-20位,需由数字+字母组合!");
        }else if(StringUtils.isBlank(newPasswordConfirm)){
            ToastOfJH.showToast(mContext, "请再次输入新密码");
        }else if(!newPassword.equals(newPasswordConfirm)){
            ToastOfJH.showToast(mContext, "输入的新密码不一致");
        }else {
            HashMap<String, String> lParams = new HashMap<>();

            // Only the MD5 hashes are encrypted and sent, never the plain passwords.
            String md5o = StringUtils.MD5(oldPassword);
            String md5n = StringUtils.MD5(newPassword);
            try {
                // 从assets目录下读取RSA公钥
                InputStream inPublic = mContext.getResources().getAssets().open("rsa_public_key.pem");
                PublicKey publicKey = RSAUtils.loadPublicKey(inPublic);
                // 加密数据
                byte[] encryptByte = RSAUtils.encryptData(md5o.getBytes("UTF-8"), publicKey);
                byte[] encryptByte1 = RSAUtils.encryptData(md5n.getBytes("UTF-8"), publicKey);
                // NO_WRAP keeps each Base64 string on a single line with no inserted newlines, so
                // it travels as one form value.
                String afterencrypt = android.util.Base64.encodeToString(encryptByte, Base64.NO_WRAP);
                String afterencrypt1 = android.util.Base64.encodeToString(encryptByte1, Base64.NO_WRAP);

                lParams.put("oldPassword", afterencrypt);
                lParams.put("newPassword", afterencrypt1);



            }
            catch(IOException e) {
                e.printStackTrace();
            }
            catch(Exception e) {
                e.printStackTrace();
            }


            BasePostRequest request = new BasePostRequest(URL_CHANGE_PASSWORD, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The inherited hasError check decides success, and getError supplies the
                    // error handed to the view.
                    if (hasError(response)) {
                        mPasswordView.onPasswordChangeError(getError());
                    } else {
                        mPasswordView.onPasswordChanged();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport failures become the same error type as server errors, so the view
                    // handles both through one callback.
                    mPasswordView.onPasswordChangeError(DabaiError.getNetworkError(error));
                }
            }, lParams);
            VolleyUtil.syncRequest(request);
            result = true;
        }

        return result;
    }
}
