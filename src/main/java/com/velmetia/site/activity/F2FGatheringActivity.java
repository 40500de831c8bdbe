/*
 * Runs a payment collection screen: the user types a pay code, validates it and then collects with
 * remarks. Both buttons hand work to F2FGatheringPresenter, which reads the typed code, the
 * validated number and the remarks through the getters here and answers with the success and error
 * callbacks. A successful validation stores the code, loads its order detail page into the web
 * view and reveals the action layout. A successful collection clears the inputs and hides that
 * layout again.
 */
package com.velmetia.site.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.iview.IF2FGatheringView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.presenter.F2FGatheringPresenter;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.velmetia.site.view.BaseJsObject;
import com.velmetia.site.view.JunHuaWebView;

import java.util.ArrayList;
import java.util.List;

public class F2FGatheringActivity extends BaseActivity implements View.OnClickListener, IF2FGatheringView {
    @Bind(R.id.webview)
    JunHuaWebView junHuaWebView;
    @Bind(R.id.f2f_gathering_f2fPayCodeTxt)
    EditText mPayCodeTxt;
    @Bind(R.id.f2f_gathering_validatePayCodeBtn)
    Button mValidatePayCodeBtn;
    @Bind(R.id.f2f_gathering_remarksTxt)
    EditText mRemarksTxt;
    @Bind(R.id.f2f_gathering_getMoneyBtn)
    Button mGetMoneyBtn;
    @Bind(R.id.f2f_gathering_actionLayout)
    View mActionLayout;

    F2FGatheringPresenter mF2FGatheringPresenter;

    String mOrderNumber;


    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_f2f_gathering);
        init();
    }

    private void init() {

        initToolBar();
        // The toolbar is set up first, but binding must still precede every use of the bound
        // fields below.
        ButterKnife.bind(this);
        mPayCodeTxt.requestFocus();
        // A BaseJsObject built on this activity and the web view is added to the web view before
        // any page is loaded.
        BaseJsObject jsObject = new BaseJsObject(mActivity, junHuaWebView);
        junHuaWebView.addJavaScript(jsObject);
        mValidatePayCodeBtn.setOnClickListener(this);
        mGetMoneyBtn.setOnClickListener(this);

        mF2FGatheringPresenter = new F2FGatheringPresenter(this, this);

    }

    private void initToolBar() {
        setToolBarTitle("收款");
        setToolBarCloseOnNevigationClick(true);
    }

    // @formatter:off
    /*********
     *
     *  Widget event
     *
     */
    // @formatter:on

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list, "com/junhuahomes/site/activity/F2FGatheringActivity", "onClick",
                "onClick(Landroid/view/View;)V");

        // Validation and collection both go to the presenter; clicks on any other view are
        // ignored.
        switch (view.getId()) {

            case R.id.f2f_gathering_validatePayCodeBtn:
                mF2FGatheringPresenter.validatePayCode();
                break;
            case R.id.f2f_gathering_getMoneyBtn:
                mF2FGatheringPresenter.f2fGathering();
                break;
            default:
                break;
        }
    }

    // @formatter:off
    /*********
     *
     *  View
     *
     */
    // @formatter:on

    @Override
    public String getOrderNumber() {
        // Returns the text as typed right now, which can differ from the number that passed
        // validation if the field was edited afterwards.
        return mPayCodeTxt.getText().toString();
    }

    @Override
    public String getValidOrderNumber() {
        // Null until onValidatePayCodeSuccess stores a code; neither a failed validation nor a
        // successful collection clears it.
        return mOrderNumber;
    }

    @Override
    public String getRemarks() {
        return mRemarksTxt.getText().toString();
    }

    @Override
    public void onValidatePayCodeSuccess(String pPayCode) {
        mOrderNumber = pPayCode;
        // The detail URL joins the base URL, the validated code and the current login token.
        junHuaWebView.loadUrl(BaseModel.getBaseUrl() + "/h5/orderDetail.html?orderNumber=" + pPayCode +
                "&login=" + AppSetting.getInstance().getLoginToken());
        mActionLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onValidatePayCodeError(DabaiError pError) {
        // Hiding the action layout keeps the collect button off screen until a code validates
        // again.
        mActionLayout.setVisibility(View.GONE);
        ToastOfJH.showToast(this, pError.message);
    }

    @Override
    public void onF2fGatheringSuccess() {
        ToastOfJH.showToast(this, "收款成功");
        mPayCodeTxt.setText("");
        mRemarksTxt.setText("");
        // Loading an empty URL blanks the page, while the stored validated number stays set.
        junHuaWebView.loadUrl("");
        mActionLayout.setVisibility(View.GONE);
    }

    @Override
    public void onF2fGatheringError(DabaiError pError) {
        ToastOfJH.showToast(this, pError.message);
    }
}
