/*
 * Login screen that serves as the view for LoginPresenter. The presenter reads the user name,
 * password and SMS code through the ILoginView getters and reports back through the validate-code
 * and login callbacks. If AppSetting already records a login, the screen goes straight to
 * MainActivityV2. When a login response asks for SMS verification, the two hidden SMS groups are
 * shown; after that, getSmsCode requires a code, because needSms checks that both groups are on
 * screen. A successful response stores the operator and a site config with its siteId, then moves
 * to the main screen.
 */
package com.velmetia.site.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.iview.ILoginView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiOperator;
import com.velmetia.site.entity.DabaiSiteSysConfig;
import com.velmetia.site.presenter.LoginPresenter;
import com.velmetia.site.util.DialogUtil;
import com.velmetia.site.util.EvnUtil;
import com.velmetia.site.util.InputManagerUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.velmetia.site.view.refresh.ClearEditTextC;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 登录
 */
public class LoginActivity extends BaseActivity implements ILoginView {

    EditText loginNameView;
    EditText passwordView;
    Button mLoginBtn;
    LoginPresenter mLoginPresenter;
    Dialog dialog;
    /**
     * Both SMS groups are revealed together by showSmsViews, and needSms uses their visibility to
     * decide whether a code is required.
     */
    private View ll_sms_group1;
    private View ll_sms_group2;
    private EditText validate_et;
    /**
     * Looked up from the same view id as validate_et, so both fields refer to the same input.
     */
    private EditText mValidateEt;
    private TextView mGetCodeTv;
    private TextView mVoiceCode;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        loginNameView = (EditText) findViewById(R.id.login_loginname);
        passwordView = (EditText) findViewById(R.id.login_password);
        mLoginBtn = (Button) findViewById(R.id.login_loginBtn);
        validate_et = (EditText) findViewById(R.id.validate_et);
        ll_sms_group1 = findViewById(R.id.ll_sms_group1);
        ll_sms_group2 = findViewById(R.id.ll_sms_group2);
        mGetCodeTv = (TextView) findViewById(R.id.get_code_tv);
        mVoiceCode = (TextView) findViewById(R.id.login_layout_voice_code);
        mValidateEt = (ClearEditTextC)findViewById(R.id.validate_et);
        mLoginPresenter = new LoginPresenter(this, this);
        EvnUtil.setUpTestEvnView(this, mLoginBtn);
        mGetCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/LoginActivity$1", "onClick",
                        "onClick(Landroid/view/View;)V");
                // Calls the presenter with false; the voice-code button below makes the same call
                // with true.
                mLoginPresenter.getValidateCode(false);
            }
        });
        mVoiceCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/LoginActivity$2", "onClick",
                        "onClick(Landroid/view/View;)V");
                // A voice code is requested only when the SMS button shows one of its two idle
                // labels; any other text leads to the toast instead.
                if("重新发送".equals(mGetCodeTv.getText().toString())||"获取验证码".equals(mGetCodeTv.getText().toString())){
                    mLoginPresenter.getValidateCode(true);
                }else{
                    ToastOfJH.showToast(LoginActivity.this,"验证码一分钟之内不能重新发送");
                }
            }
        });
        setTitleTv("登录");
        setToolBarTitle("");
        setToolBarCloseOnNevigationClick(false);
        // Runs after the views and presenter are set up; if a user is already logged in, this
        // activity finishes right away.
        autoLogin();
    }

    private void autoLogin() {
        if (AppSetting.getInstance().isLogin()){
            startActivity(new Intent(this,MainActivityV2.class));
            finish();
        }
    }

    /**
     * 点击登录按钮
     */
    public void onClickLoginBtn(View pView) {
        // The presenter pulls the input itself through getUserName, getPasswords and getSmsCode.
        mLoginPresenter.login();
    }

    @Override
    public String getUserName() {
        return loginNameView.getText().toString();
    }

    @Override
    public String getPasswords() {
        return passwordView.getText().toString();
    }
    @Override
    public String getSmsCode(){
        // Returns "" when no SMS step is active and the typed code when one is entered. If the SMS
        // views are showing but the field is empty, it shows a toast and returns the literal
        // string "return".
        String sms_code = "";
        if (needSms()){
            if (TextUtils.isEmpty(validate_et.getText().toString())){
                ToastOfJH.showToast(getApplicationContext(),"请输入短信验证码");
                return "return";
            }else{
                sms_code = validate_et.getText().toString();
        }
        }

        return sms_code;
    }

    @Override
    public void onGetValidateCodeSuccess() {
        // Once a code has been sent, focus moves to the code field, the keyboard opens and the
        // login button is enabled.
        mValidateEt.requestFocus();
        InputManagerUtils.showSoftInput(mValidateEt);
        mLoginBtn.setEnabled(true);

    }

    @Override
    public void onGetValidateCodeFail(DabaiError error) {
        // A null error or an empty message gets the generic network dialog; otherwise the server
        // message is shown as a toast.
        if (error == null || error.getMessage() == null || error.getMessage().isEmpty()) {
            // The dialog is kept in a field so the button's click handler can dismiss it.
            dialog = DialogUtil.showDialog(mActivity, "网络连接错误", "无法连接网络，请检测网络后重试", "知道了", "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/LoginActivity$3", "onClick",
                            "onClick(Landroid/view/View;)V");
                    dialog.dismiss();
                }
            }, null);
        } else {
            ToastOfJH.showToast(LoginActivity.this, error.getMessage());
        }
    }

    @Override
    public TextView getValidateTextView() {
        return mGetCodeTv;
    }

    @Override
    public void onLoginResult(DabaiOperator pUser) {
        // Four outcomes: a null user does nothing; needSendSms shows the SMS views and a dialog
        // with the status text; status "fail" shows a toast; anything else counts as success.
        if (pUser == null || pUser.isNeedSendSms()) {
            //需要短信二次验证
            if (pUser != null && pUser.isNeedSendSms()) {
                showSmsViews();
                DialogUtil.showDialog(this, pUser.getStatusInfo(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        } else {
            //登录失败时给用户提示反馈
            if ("fail".equals(pUser.status)) {
                ToastOfJH.showToast(getApplicationContext(), pUser.statusInfo);
            } else {

                // Only siteId is copied from the operator into the new site config.
                DabaiSiteSysConfig siteconfig = new DabaiSiteSysConfig();
                siteconfig.siteId = pUser.siteId;
                AppSetting.getInstance().setLoginUser(pUser);
                AppSetting.getInstance().setSiteConfig(siteconfig);
                startActivity(new Intent(this,MainActivityV2.class));
                finish();
            }
        }
    }

    private void showSmsViews() {
        ll_sms_group1.setVisibility(View.VISIBLE);
        ll_sms_group2.setVisibility(View.VISIBLE);
    }
  /**
   * isShown is true only when the view and all its ancestors are visible and attached to a window,
   * so both groups must be on screen.
   */
  private boolean needSms(){
        return ll_sms_group1.isShown() && ll_sms_group2.isShown();
  }
    @Override
    public void onLoginError(DabaiError pError) {
        // The error's message field is shown without a null check, unlike onGetValidateCodeFail.
        ToastOfJH.showToast(this, pError.message);
    }
}
