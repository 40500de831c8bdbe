/*
 * Takes a scan-pay event carrying an order id, a community id and an amount, stores those values,
 * and shows a dialog with two payment buttons. Clicking a button closes the dialog, posts a
 * loading event, and builds an H5 page URL from the app settings, the login token, the stored
 * values and the chosen pay code. It then opens that URL in WebViewActivity. The presenter
 * callbacks first hide loading, then either post the scan URL on EventBus and open the QR code
 * screen, or show the error as a toast. handle must run before a click, because the URL reads the
 * fields that handle sets.
 */
package com.velmetia.site.activity.h5handler;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.BaseActivity;
import com.velmetia.site.activity.QrCodeGeneratorActivity;
import com.velmetia.site.activity.WebViewActivity;
import com.velmetia.site.activity.iview.IScanPayGenerateView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.event.ServiceOrderScanPayEvent;
import com.velmetia.site.entity.event.ShowLoadingEvent;
import com.velmetia.site.presenter.ScanPayGeneratorPresenter;
import com.velmetia.site.util.viewutil.DialogUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ServiceOrderScanPayHandler implements View.OnClickListener, IScanPayGenerateView {

    /**
     * Posted on the default EventBus from onScanPayGenerate, so any subscriber receives the
     * generated scan URL.
     */
    public static class ScanPayCodeGeneratedEvent {

        public String mScanUrl;

        public ScanPayCodeGeneratedEvent(String pScanUrl) {
            mScanUrl = pScanUrl;
        }
    }


    BaseActivity mActivity;

    ScanPayGeneratorPresenter mScanPayGeneratorPresenter;

    private String mScanPayOrderId;

    private String mCommunityId;

    private String mPrice;

    public ServiceOrderScanPayHandler(BaseActivity pActivity) {
        mActivity = pActivity;
        // The presenter gets this handler as its view, so its results come back through
        // onScanPayGenerate or onScanPayGenerateError.
        mScanPayGeneratorPresenter = new ScanPayGeneratorPresenter(this);
    }

    public void handle(ServiceOrderScanPayEvent pEvent) {
        mScanPayOrderId = pEvent.mPayOrderId;
        mCommunityId = pEvent.mCommunityId;
        mPrice = pEvent.mSummoney;
        showSelectPayTypeDialog();
    }

    volatile AlertDialog mSelectPayTypeDialog;
    private void showSelectPayTypeDialog() {
        // Closing any earlier dialog first keeps at most one open when handle is called again on
        // the same handler.
        dismissSelectPayTypeDialog();

        View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_select_qrcode_pay_type, null);

        dialogView.findViewById(R.id.select_qrcode_pay_type_weixinPayBtn).setOnClickListener(this);
        dialogView.findViewById(R.id.select_qrcode_pay_type_aliPayBtn).setOnClickListener(this);

        mSelectPayTypeDialog = DialogUtil.showDialog(mActivity, dialogView);
        // Touches outside the dialog do not close it.
        mSelectPayTypeDialog.setCanceledOnTouchOutside(false);
    }

    private void dismissSelectPayTypeDialog() {
        if (mSelectPayTypeDialog != null) {
            mSelectPayTypeDialog.dismiss();
            // Cleared so that a later dismiss call does nothing.
            mSelectPayTypeDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list, "com/junhuahomes/site/activity/h5handler/ServiceOrderScanPayHandler",
                "onClick", "onClick(Landroid/view/View;)V");
        // Base page URL is the settings prefix, then the server address, then the fixed H5 path.
        // Each branch below appends the query and the route fragment.
        String mHtmlUrl = AppSetting.getInstance().getPreUrl() + AppSetting.getInstance().getServerIp() + "/imapi/h5/index.html";
        switch (view.getId()) {
            case R.id.select_qrcode_pay_type_weixinPayBtn:
                dismissSelectPayTypeDialog();
                EventBus.getDefault().post(new ShowLoadingEvent(true));
                // Only payCode differs from the Alipay branch. The #!/payQrcode fragment comes
                // after the query string.
                mHtmlUrl = mHtmlUrl + "?login=" + AppSetting.getInstance().getLoginToken()  + "&communityId=" + mCommunityId + "&orderId=" + mScanPayOrderId + "&payCode=WEIXIN_NATIVE_PAY&summoney=" + mPrice + "&serviceName=通用收款"+"#!/payQrcode";
                WebViewActivity.openUrl(mActivity , mHtmlUrl);
                break;
            case R.id.select_qrcode_pay_type_aliPayBtn:
                dismissSelectPayTypeDialog();
                EventBus.getDefault().post(new ShowLoadingEvent(true));
                mHtmlUrl = mHtmlUrl + "?login=" + AppSetting.getInstance().getLoginToken()  + "&communityId=" + mCommunityId + "&orderId=" + mScanPayOrderId + "&payCode=ALI_NATIVE_PAY&summoney=" + mPrice + "&serviceName=通用收款"+"#!/payQrcode";
                WebViewActivity.openUrl(mActivity , mHtmlUrl);
                break;
        }
    }

    @Override
    public String getOrderId() {
        return mScanPayOrderId;
    }

    @Override
    public void onScanPayGenerate(String pScanUrl) {
        EventBus.getDefault().post(new ShowLoadingEvent(false));
        EventBus.getDefault().post(new ScanPayCodeGeneratedEvent(pScanUrl));
        QrCodeGeneratorActivity.showQrCode(mActivity, pScanUrl);
    }

    @Override
    public void onScanPayGenerateError(DabaiError pError) {
        EventBus.getDefault().post(new ShowLoadingEvent(false));
        ToastOfJH.showToast(mActivity, pError.message);
    }

}
