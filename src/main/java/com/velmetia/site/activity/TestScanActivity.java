package com.velmetia.site.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.model.impl.CheckVisitorModel;
import com.velmetia.site.util.DialogUtil;
import com.zbar.lib.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Visitor-code scanner, opened from the visitor page (QrCodeEvent) and from the manual-entry
 * screen's back button. A scanned permit code is checked like a typed one in
 * VisitorValidateActivity: a valid code opens the permit's page and closes the scanner, an
 * invalid one shows the failure dialog and scanning goes on. "手动输入" switches to
 * VisitorValidateActivity, whose back button comes here again.
 */
public class TestScanActivity extends CaptureActivity implements CheckVisitorModel.CheckResultListener {

    private CheckVisitorModel mModel;
    /**
     * Set while a code is being checked, so further scans are dropped until the answer.
     */
    private boolean mChecking = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scanning stays on after a result, so a rejected code can be followed by another.
        mIsContinuousMode = true;
        initToolBar();
        findViewById(R.id.test_scan_manualInputBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/TestScanActivity$1", "onClick",
                        "onClick(Landroid/view/View;)V");
                startActivity(new Intent(TestScanActivity.this, VisitorValidateActivity.class));
                finish();
            }
        });
        mModel = new CheckVisitorModel(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_test_scan);
    }

    private void initToolBar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        toolBar.setTitleTextColor(getResources().getColor(R.color.white));
        toolBar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        toolBar.setTitle("访客验证");
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Object> list = new ArrayList<>();
                list.add(view);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/TestScanActivity$2", "onClick",
                        "onClick(Landroid/view/View;)V");
                finish();
            }
        });
    }

    public void onEventMainThread(ScanResultEvent pEvent) {
        String code = pEvent.mScanResult == null ? "" : pEvent.mScanResult.trim();
        if (mChecking || TextUtils.isEmpty(code)) {
            return;
        }
        mChecking = true;
        mModel.checkVisitor(code);
    }

    @Override
    public void onCheckSuccess(String detailUrl) {
        mChecking = false;
        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
        intent.putExtra("HTML_URL", AppSetting.getFullUrl(detailUrl));
        startActivity(intent);
        finish();
    }

    @Override
    public void onCheckFailed() {
        View view = View.inflate(getApplicationContext(), R.layout.dialog_check_failed, null);
        final AlertDialog dialog = DialogUtil.showDialog(this, view);
        // However the dialog goes away, scanning results are taken again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface pDialog) {
                mChecking = false;
            }
        });
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/TestScanActivity$3", "onClick",
                        "onClick(Landroid/view/View;)V");
                dialog.dismiss();
            }
        });
    }
}
