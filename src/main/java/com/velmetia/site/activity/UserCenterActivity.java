/*
 * Shows the logged-in operator's profile page. Name, phone and provider come from the cached login
 * user. The invite code, invited-client count and exclusive flag are first filled from that cache,
 * then replaced by UserCenterPresenter's reply through the IUserCenterView callbacks. Button
 * clicks either open another screen or start a logout through LogoutPresenter, which answers
 * through the ILogoutView callbacks.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.velmetia.site.R;
import com.velmetia.site.activity.iview.ILogoutView;
import com.velmetia.site.activity.iview.IUserCenterView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiOperator;
import com.velmetia.site.entity.UserCenterEntity;
import com.velmetia.site.presenter.LogoutPresenter;
import com.velmetia.site.presenter.UserCenterPresenter;
import com.velmetia.site.util.ClientInfo;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.tencent.android.tpush.XGPushManager;

public class UserCenterActivity extends BaseActivity implements ILogoutView, IUserCenterView {
    public static final String KEY_INVITATION_CODE = "invitation_code";
    @Bind(R.id.user_center_providerTxt)
    TextView mProviderNameTxt;

    /**
     * Created in createActivityView and kept so its asynchronous reply can reach
     * onGetUserCenterInfo.
     */
    UserCenterPresenter mUserCenterPresenter;

    @Bind(R.id.user_center_userNameValue)
    TextView mUserNameValue;
    @Bind(R.id.user_center_userPhoneValue)
    TextView mUserPhoneValue;
    @Bind(R.id.user_center_curVerTxt)
    TextView mCurVerTxt;
    @Bind(R.id.user_center_invite_code)
    TextView mInviteCode;
    @Bind(R.id.user_center_invite_client)
    TextView mInviteClient;
    @Bind(R.id.is_exclusive)
    TextView mIsExclusive;
    @Bind(R.id.service_range)
    LinearLayout mServiceRange;
    /**
     * Holds the invite code from the latest server reply, which replaces the cached user's value.
     */
    private String mInvitationCode;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_center);
        ButterKnife.bind(this);

        setToolBarTitle("个人中心");
        setToolBarCloseOnNevigationClick(true);

        // Requires a cached login user; its values are shown at once so the page is filled before
        // the presenter's reply arrives.
        DabaiOperator user = AppSetting.getInstance().getLoginUser();
        mProviderNameTxt.setText(user.providerName);
        mUserNameValue.setText(user.operatorName);
        mUserPhoneValue.setText(user.operatorPhone);

        mCurVerTxt.setText(ClientInfo.getAppVersion(this));

        mInviteCode.setText(user.invitationCode);
        // The count is turned into text first, because passing a number straight to
        // TextView.setText would make it look up a string resource id instead.
        mInviteClient.setText(String.valueOf(user.InvitedNum));
        mUserCenterPresenter = new UserCenterPresenter(this);
        mUserCenterPresenter.getUserCenterInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.user_center_changePasswordBtn, R.id.user_center_logoutBtn,
            R.id.service_range,R.id.user_center_invite_client_list})
    public void onClick(View pView) {
        // One handler serves all four clickable views and chooses the action by the clicked view's
        // id.
        switch (pView.getId()) {
            case R.id.user_center_changePasswordBtn: {
                startActivity(new Intent(this, ChangePasswordActivity.class));
            }
            break;
            case R.id.user_center_logoutBtn: {
                // The logout itself is not done here; the presenter reports back through onLogout
                // or onLogoutError.
                new LogoutPresenter(this, this).logout();
            }
            break;
            case R.id.service_range: {
                startActivity(new Intent(this, ServiceRangeActivity.class));
            }
            break;
            case R.id.user_center_invite_client_list: {
                startActivity(new Intent(this, UserInviteListActivity.class));
            }
            default:
                break;
        }
    }

    @Override
    public void onLogout() {
        // Clears the cached user, unregisters from both push services and opens the login screen,
        // then broadcasts the action "finish" through the application context to any receiver
        // registered for it.
        AppSetting.getInstance().cleanUserCache();
        XGPushManager.unregisterPush(this);
        JPushInterface.stopPush(this);
        // Logs whether JPush reports itself stopped after the stopPush call.
        Log.e("RegistrationID", "极光推送是否stop：" + JPushInterface.isPushStopped(this));
        startActivity(new Intent(this, LoginActivity.class));
        getApplication().sendBroadcast(new Intent("finish"));
    }

    @Override
    public void onLogoutError(DabaiError pError) {
        ToastOfJH.showToast(this, pError.message);
    }

    @Override
    public void onGetUserCenterInfo(UserCenterEntity pInfo) {
        // The server values overwrite those shown from the cache in createActivityView.
        mInvitationCode = pInfo.invitationCode;
        mInviteCode.setText(mInvitationCode);
        mInviteClient.setText(String.valueOf(pInfo.invitedNum));
        // The exclusive flag is shown as 是 (yes) when true and 否 (no) otherwise.
        if (pInfo.getIsExclusive()){
            mIsExclusive.setText("是");
        }else {
            mIsExclusive.setText("否");
        }
    }

    @Override
    public void onGetUserCenterInfoError(DabaiError pError) {
        ToastOfJH.showToast(this, pError.message);
    }
}
