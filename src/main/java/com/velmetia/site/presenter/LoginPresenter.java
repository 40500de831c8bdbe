/*
 * Drives the login screen. Entered credentials are checked before they are handed to LoginModel
 * with the push token, and the resulting user or error is forwarded to the view. SMS or voice
 * verification codes are requested through ValidateCodeModel. While a request is pending, the
 * view's code button runs a 60-second countdown: a Runnable reposts itself every second on
 * uiHandler, and LoginHandler updates the button text, colour and enabled state. The count field
 * is shared by the Runnable and resetValidateDownCounting, which stops the countdown early when a
 * code request fails.
 */
package com.velmetia.site.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.iview.ILoginView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiOperator;
import com.velmetia.site.model.ILoginModel;
import com.velmetia.site.model.IValidateCodeModel;
import com.velmetia.site.model.impl.LoginModel;
import com.velmetia.site.model.impl.ValidateCodeModel;
import com.velmetia.site.util.AndroidTools;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ResourceManger;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.tencent.android.tpush.XGPushConfig;

import java.lang.ref.WeakReference;

public class LoginPresenter implements
        ILoginModel.OnLoginListener,
        IValidateCodeModel.ValidateCodeListener {

    Context mContext;
    ILoginView mLoginView;
    ILoginModel mLoginModel;
    private IValidateCodeModel mValidateCodeModel;
    private Handler uiHandler;
    private TextView validateTextView;
    /**
     * Remembers whether the last code request was a voice call, so the success toast can tell the
     * user to answer the phone.
     */
    private boolean mIsVoice = false;
    /**
     * Seconds left in the countdown. It starts at 60 and is set back to 60 whenever the countdown
     * ends or is reset.
     */
    private int count = 60;

    private static final int INTERVAL = 1;
    private static final int TIME_END = 2;

    public LoginPresenter(Context pContext, ILoginView pLoginView) {
        this.mContext = pContext;
        this.mLoginView = pLoginView;
        this.mLoginModel = new LoginModel(this);
        this.mValidateCodeModel = new ValidateCodeModel(this);
        if (mLoginView != null) {
            validateTextView = mLoginView.getValidateTextView();
            // The handler exists only when a view is supplied, so the code and countdown methods
            // need a non-null view at construction.
            uiHandler = new LoginHandler(mContext, validateTextView);
        }
    }

    /**
     * Checks run in order: account, password, password length, then the SMS code. For example, the
     * password "12345" is rejected with a toast because it is shorter than six characters.
     */
    public void login() {
        String username = mLoginView.getUserName();
        String passwords = mLoginView.getPasswords();
        String smsCode = mLoginView.getSmsCode();
        if (StringUtils.isBlank(username)) {
            ToastOfJH.showToast(mContext, "请输入账号");
        } else if (StringUtils.isBlank(passwords)) {
            ToastOfJH.showToast(mContext, "请输入密码");
        } else if (passwords.length() < 6) {
            ToastOfJH.showToast(mContext, "密码不能少于6位数");
        } else if ("return".equals(smsCode)) {

        } else {
            mLoginModel.login(username, passwords, XGPushConfig.getToken(mContext), mContext, smsCode);
        }
    }

    @Override
    public void onValidateCodeResponse(final ValidateCodeModel.ValidateInfo info) {
        mLoginView.onGetValidateCodeSuccess();
        // A non-empty message from the server takes priority. Otherwise the toast text depends on
        // whether the code was requested by voice.
        if (info != null && info.getResultMsg() != null && !info.getResultMsg().isEmpty()) {
            ToastOfJH.showToast(mContext, info.getResultMsg());
        } else if (mIsVoice) {
            ToastOfJH.showToast(mContext, "验证码已发送, 请注意接听");
        } else {
            ToastOfJH.showToast(mContext, "验证码已发送");
        }
    }

    @Override
    public void onValidateCodeFail(final DabaiError dabaiError) {
        mLoginView.onGetValidateCodeFail(dabaiError);
        // Stops the countdown at once so the user can request a new code without waiting out the
        // 60 seconds.
        resetValidateDownCounting();
    }

    public void resetValidateDownCounting() {
        // The pending tick is removed first, so an already scheduled run cannot decrement the
        // freshly reset count. TIME_END then re-enables the button through the message queue.
        uiHandler.removeCallbacks(runnable);
        count = 60;
        uiHandler.obtainMessage(TIME_END).sendToTarget();
    }

    public void getValidateCode(boolean isVoice) {
        String phone = mLoginView.getUserName();
        // The phone number is taken from the username field and must pass AndroidTools.isMobileNO
        // before anything is disabled or sent.
        if (!AndroidTools.isMobileNO(phone)) {
            ToastOfJH.showToast(mContext, "请输入正确的手机号码");
        } else {
            mIsVoice = isVoice;
            TextView validateTextView = mLoginView.getValidateTextView();
            validateTextView.requestFocus();
            // The first tick is scheduled one second out, matching the "60秒" text set here. The
            // button is disabled so the request cannot be repeated during the countdown.
            uiHandler.postDelayed(runnable, 1000);
            validateTextView.setEnabled(false);
            validateTextView.setText("60秒");
            validateTextView.setTextColor(ResourceManger.getColor(mContext, R.color.gray_a0));
            mValidateCodeModel.getValidateCode(phone, isVoice);
        }
    }

    @Override
    public void onLoginResult(DabaiOperator pUser) {
        mLoginView.onLoginResult(pUser);
    }

    @Override
    public void onLoginError(DabaiError pError) {
        mLoginView.onLoginError(pError);
    }

    /**
     * Static, holding the Context only weakly, so a queued or delayed message does not keep the
     * Context reachable. Messages that arrive after it is collected are ignored.
     */
    static class LoginHandler extends Handler {

        private WeakReference<Context> contextWeakReference;
        private TextView validateTextView;

        public LoginHandler(Context context, TextView validateTextView) {
            contextWeakReference = new WeakReference<>(context);
            this.validateTextView = validateTextView;
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextWeakReference.get();
            if (context != null) {
                switch (msg.what) {
                    case INTERVAL:
                        // arg1 carries the remaining seconds set by the Runnable. For example,
                        // arg1 = 42 shows "42秒".
                        validateTextView.setText(msg.arg1 + "秒");
                        validateTextView.setTextColor(ResourceManger.getColor(context, R.color.gray_a0));
                        break;
                    case TIME_END:
                        validateTextView.setText("重新发送");
                        validateTextView.setTextColor(ResourceManger.getColor(context, R.color.app_title));
                        validateTextView.setEnabled(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Runs on uiHandler's thread and calls handleMessage directly instead of queueing a message.
     * It reposts itself while count is above 1. Starting from 60, fifty-nine ticks show 59 down to
     * 1, and the next tick resets count and restores the button, about 60 seconds in all.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // The run body is bracketed by MobileDispatcher start and end calls.
            MobileDispatcher.IxnodorThreadStart();
            Message msg = new Message();
            if (count > 1) {
                --count;
                msg.what = INTERVAL;
                msg.arg1 = count;
                uiHandler.handleMessage(msg);
                uiHandler.postDelayed(this, 1000);
            } else {
                count = 60;
                msg.what = TIME_END;
                uiHandler.handleMessage(msg);
            }
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
        }
    };


}
