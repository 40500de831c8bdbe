/*
 * Shows a payment QR page in a web view by loading a URL built from the Bundle that the caller
 * puts under the PayActivity extra. For a repair charge, flagged by isRepairPay in that bundle,
 * the order id is already present and the URL is loaded at once. For a parking charge, init first
 * asks PayModel for an order id. onEvent then loads the URL when the eventType 1 reply arrives
 * over EventBus, which is why the activity registers before init runs.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.model.impl.PayModel;
import com.velmetia.site.view.JunHuaWebView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayQRActivity extends BaseActivity {
    private JunHuaWebView junHuaWebView;
    private PayModel payModel = new PayModel();
    private Bundle bundle;
    private boolean isRepairPay = false;//是否是维修收费，维修收费为true,否则为false

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_qr);
        bundle = getIntent().getBundleExtra("PayActivity");
        // Bundle.getBoolean returns false when the key is absent, so a bundle from PayActivity,
        // which does not set it, takes the parking path.
        isRepairPay = bundle.getBoolean("isRepairPay");
        EventBus.getDefault().register(this);
        findViews();
        init();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    void findViews() {
        junHuaWebView = (JunHuaWebView) findViewById(R.id.webview);
    }

    void init() {
        initToolbar();
        if (bundle != null) {
            if (isRepairPay) {//维修收费
                // The URL is the server prefix and address plus the H5 page, with login token,
                // community, order, pay code, amount and service name as query parameters and a
                // #!/payQrcode fragment; a missing communityId is sent as an empty value.
                String mHtmlUrl = AppSetting.getInstance().getPreUrl() + AppSetting.getInstance().getServerIp() + "/imapi/h5/index.html";
                mHtmlUrl += "?login=" + AppSetting.getInstance().getLoginToken() + "&communityId="
                        + (TextUtils.isEmpty(bundle.getString("communityId")) ? "" : bundle.getString("communityId"))
                        + "&orderId=" + bundle.getString("orderId")
                        + "&payCode=" + bundle.getString("payCode")
                        + "&summoney=" + bundle.getString("price")
                        + "&serviceName=" + "维修收费" + "#!/payQrcode";
                junHuaWebView.loadUrl(mHtmlUrl);
            } else {
                //到这里是停车收费需要通过网络获取orderId
                HashMap<String, String> mParams = new HashMap<>();
                // communityId and payCode are not part of this request; they are read from the
                // bundle again when the order id comes back.
                mParams.put("extStr1", bundle.getString("extStr1"));
                mParams.put("orderType", bundle.getString("orderType"));
                mParams.put("price", bundle.getString("price"));
                mParams.put("serviceName", bundle.getString("serviceName"));
                mParams.put("sourceType", bundle.getString("sourceType"));
                payModel.getOrderId(mParams);
            }
        }
    }

    private void initToolbar() {
        if (isRepairPay) {
            setToolBarTitle("维修收费详情");
        } else {
            setToolBarTitle("停车收费详情");
        }
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PayQRActivity$1", "onClick",
                        "onClick(Landroid/view/View;)V");
                // In the parking flow, leaving this screen opens the parking order list, both from
                // the navigation button and from the back key.
                if (!isRepairPay)
                    startActivity(new Intent(PayQRActivity.this, ParkingOrderListActivity.class));
                finish();
            }
        });
    }

    public void onEvent(PayModel.PayEvent event) {
        if (event.eventType != 1) {
            //不是获取订单的id
            return;
        }
        // A failed order request leaves the web view empty. A successful reply builds the same URL
        // as the repair path, with event.orderId as the order and the service name taken from the
        // bundle.
        if (!event.error) {
            if (bundle != null) {
                String mHtmlUrl = AppSetting.getInstance().getPreUrl() + AppSetting.getInstance().getServerIp() + "/imapi/h5/index.html";
                mHtmlUrl += "?login=" + AppSetting.getInstance().getLoginToken() + "&communityId=" + bundle.getString("communityId")
                        + "&orderId=" + event.orderId + "&payCode=" + bundle.getString("payCode") + "&summoney=" + bundle.getString("price")
                        + "&serviceName=" + bundle.getString("serviceName") + "#!/payQrcode";
                junHuaWebView.loadUrl(mHtmlUrl);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (bundle.getBoolean("isRepairPay")) {
            finish();
        } else {
            startActivity(new Intent(PayQRActivity.this, ParkingOrderListActivity.class));
            finish();
        }
    }
}
