/*
 * Screen for changing the login password: ButterKnife binds three text fields and the confirm
 * button, and PasswordPresenter reads the fields through the IPasswordView getters. A click shows
 * the loading indicator only when changePassword returns true. The presenter's success or error
 * callback hides it again, then either closes the screen or shows the error message.
 */
package com.velmetia.site.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velmetia.site.R;
import com.velmetia.site.activity.iview.IPasswordView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.presenter.PasswordPresenter;
import com.velmetia.site.util.viewutil.ToastOfJH;

public class ChangePasswordActivity extends BaseActivity implements IPasswordView {

    /**
     * Fields are package-private so the generated ViewBinder in this package can assign them
     * directly.
     */
    @Bind(R.id.change_pwd_oldPasswordTxt)
    EditText mOldPasswordTxt;
    @Bind(R.id.change_pwd_newPasswordTxt)
    EditText mNewPasswordTxt;
    @Bind(R.id.change_pwd_newPasswordConfirmTxt)
    EditText mNewPasswordConfirmTxt;

    PasswordPresenter mPasswordPresenter;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_password);
        init();
    }
    private void init() {
        // Must come after setContentView in createActivityView, because binding looks the views up
        // in the inflated layout.
        ButterKnife.bind(this);
        setToolBarTitle("修改密码");
        setToolBarCloseOnNevigationClick(true);
        mPasswordPresenter = new PasswordPresenter(this, this);
    }

    @OnClick(R.id.change_pwd_confirmBtn)
    public void onClick(View pView) {
        switch (pView.getId()) {
            case R.id.change_pwd_confirmBtn:
                // A false result shows nothing here; only true starts the loading state that the
                // two callbacks end.
                if (mPasswordPresenter.changePassword()) {
                    showLoading();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getOldPassword() {
        // Returns the raw text, untrimmed.
        return mOldPasswordTxt.getText().toString();
    }

    @Override
    public String getNewPassword() {
        return mNewPasswordTxt.getText().toString();
    }

    @Override
    public String getNewPasswordConfirm() {
        return mNewPasswordConfirmTxt.getText().toString();
    }

    @Override
    public void onPasswordChanged() {
        hiddenLoading();
        ToastOfJH.showToast(this, "密码修改成功");
        finish();
    }

    @Override
    public void onPasswordChangeError(DabaiError pError) {
        hiddenLoading();
        ToastOfJH.showToast(this, pError.message);
    }
}
