/*
 * Builds on WebViewActivity to show one package's detail page. The page URL is assembled from the
 * package id in the intent and the login token. When the package status allows it, a sign button
 * is added. The button opens PackageCheckoutActivity, resuming a stored checkout task for the same
 * bill when one exists. EventBus events reload the page, re-announce the package list, or re-show
 * the sign button for a new bill.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.PackageListItem;
import com.velmetia.site.entity.PackageStatus;
import com.velmetia.site.entity.event.ClaimPackageSuccessEvent;
import com.velmetia.site.entity.task.TaskManager;
import com.velmetia.site.entity.task.TaskType;
import com.velmetia.site.entity.task.impl.TaskPackageCheckout;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PackageDetailWebViewActivity extends WebViewActivity {

    public static final String PARAM_PACKAGE_ID = "PACKAGE_ID";
    public static final String PARAM_PACKAGE_STATUS = "PACKAGE_STATUS";
    public static final String PARAM_BILL = "BILL";

    /**
     * mBill is read at click time by the sign button, so a PackageNeedSignedEvent that changes it
     * also changes what the next click sends.
     */
    String mPackageId;
    PackageStatus mPackageStatus;
    String mBill;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        super.createActivityView(savedInstanceState);
        mPackageId = getIntent().getStringExtra(PARAM_PACKAGE_ID);
        // A blank package id shows a toast and stops here, so neither the sign button nor the
        // detail URL is set up.
        if (StringUtils.isBlank(mPackageId)) {
            ToastOfJH.showToast(this, "缺少参数: PACKAGE_ID");
            return;
        }
        mBill = getIntent().getStringExtra(PARAM_BILL);
        mPackageStatus = PackageStatus.getByValue(getIntent().getStringExtra(PARAM_PACKAGE_STATUS));
        // The button is added only for a known status that is neither SIGNED nor UNTREAD; a status
        // string that PackageStatus.getByValue maps to null also gets no button.
        if (mPackageStatus != null && mPackageStatus != PackageStatus.SIGNED
                && mPackageStatus != PackageStatus.UNTREAD) {
            setUpSignButton();
        }

        // For package id 42 the URL is the base URL followed by
        // /h5-dabai/orderDetail.html?login=<token>&pkgReceiveId=42#!/bOrder.
        String htmlUrl =
                BaseModel.getBaseUrl() + "/h5-dabai/orderDetail.html?"
                        + "login="
                        + AppSetting.getInstance().getLoginToken()
                        + "&pkgReceiveId="
                        + mPackageId
                        + "#!/bOrder";
        junHuaWebView.loadUrl(htmlUrl);
    }

    private void setUpSignButton() {
        TextView rightBtn = (TextView) findViewById(R.id.right_tv);
        rightBtn.setText("签收");
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PackageDetailWebViewActivity$1",
                        "onClick", "onClick(Landroid/view/View;)V");
                Intent intent = new Intent(PackageDetailWebViewActivity.this, PackageCheckoutActivity.class);
                // resume a pending offline checkout for this bill if one exists
                TaskPackageCheckout taskPackageCheckout = getPackageCheckoutTask();
                // A matching stored task sends mode 2 along with the task itself as OFFLINE_TASK;
                // with no match, mode 1 is sent and no task.
                if (taskPackageCheckout != null) {
                    intent.putExtra("CHECKOUT_MODE", 2);
                    intent.putExtra("OFFLINE_TASK", taskPackageCheckout);
                } else {
                    intent.putExtra("CHECKOUT_MODE", 1);
                }
                intent.putExtra("FOR_BILL", mBill);
                startActivity(intent);
            }
        });
    }

    /**
     * Scans the stored PACKAGE_CHECKOUT tasks in order and returns the first whose package item's
     * bill equals mBill, or null when none matches; entries with no task or no package item are
     * skipped.
     */
    private TaskPackageCheckout getPackageCheckoutTask() {
        TaskPackageCheckout result = null;
        List<TaskPackageCheckout> tasks = (List<TaskPackageCheckout>) TaskManager.readTasks(TaskType.PACKAGE_CHECKOUT);
        for (TaskPackageCheckout task : tasks) {
            if (task == null || task.packageItem == null) {
                continue;
            }
            PackageListItem item = task.packageItem;
            if (item.bill.equals(mBill)) {
                result = task;
                break;
            }
        }
        return result;
    }

    public void onEvent(PackageUserInfoEditActivity.PackageInfoUpdateEvent event) {
        refreshPackageInfo();
    }

    /**
     * Reloads the detail page and posts UpdatePackageListEvent for any subscriber that keeps a
     * package list.
     */
    private void refreshPackageInfo() {
        junHuaWebView.reload();
        EventBus.getDefault().post(new UpdatePackageListEvent());
    }

    public static class UpdatePackageListEvent {

    }

    /**
     * A successful claim gets a toast and then the same reload and list notice as an edit of the
     * package info.
     */
    public void onEvent(ClaimPackageSuccessEvent pEvent) {
        ToastOfJH.showToast(getApplicationContext(), "您已领单成功。");
        refreshPackageInfo();
    }

    public void onEvent(PackageNeedSignedEvent pEvent) {
        // The bill carried by the event replaces mBill before the button is set up, so the
        // button's click uses the new bill.
        mBill = pEvent.mBill;
        setUpSignButton();
    }

    public static class PackageNeedSignedEvent {
        public String mBill;

        public PackageNeedSignedEvent(String pBill) {
            mBill = pBill;
        }
    }
}
