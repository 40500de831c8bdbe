package com.velmetia.site.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.iview.IApplyCheckView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.RepairType;
import com.velmetia.site.presenter.ApplyCheckPresenter;
import com.velmetia.site.util.DialogUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for acceptance (验收) of an order, with a remark. Extras: "applyCheckId" (the complaint or
 * repair id) and, from the order lists and the public-repair page, "repairType" (a RepairType
 * title). A public repair goes to applyAcceptForPublicRepair, anything else (a complaint; the
 * page's applyCheck sends no type) to the complaint's applyCheck. A success closes the screen with
 * RESULT_OK, so the opener reloads.
 */
public class ApplyCheckActivity extends BaseActivity implements IApplyCheckView {

    private ApplyCheckPresenter mPresenter;
    private EditText apply_check_content;
    private View mSubmitBtn;
    private String mApplyCheckId;
    private String mRepairType;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_apply_check);
        mApplyCheckId = getIntent().getStringExtra("applyCheckId");
        mRepairType = getIntent().getStringExtra("repairType");
        initToolbar();
        getViewPointers();
        mPresenter = new ApplyCheckPresenter(this, this);
    }

    private void initToolbar() {
        setToolBarTitle("");
        setTitleTv("申请验收");
        setToolBarCloseOnNevigationClick(true);
    }

    private void getViewPointers() {
        apply_check_content = (EditText) findViewById(R.id.apply_check_content);
        mSubmitBtn = findViewById(R.id.log_submit);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Object> list = new ArrayList<>();
                list.add(view);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/ApplyCheckActivity$1", "onClick",
                        "onClick(Landroid/view/View;)V");
                submit();
            }
        });
    }

    /**
     * The presenter shows no loading, so the screen does, and the button stays disabled until the
     * answer comes.
     */
    private void submit() {
        if (TextUtils.isEmpty(mApplyCheckId)) {
            ToastOfJH.showToast(getApplicationContext(), "工单信息有误");
            return;
        }
        String content = apply_check_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastOfJH.showToast(getApplicationContext(), "请填写验收说明");
            return;
        }
        mSubmitBtn.setEnabled(false);
        showLoading();
        if (RepairType.PUBLIC_REPAIR.getTitle().equals(mRepairType)) {
            mPresenter.applyForCheckPublic(mApplyCheckId, content);
        } else {
            mPresenter.applyForCheck(mApplyCheckId, content);
        }
    }

    @Override
    public void onApplyCheckSuccess(String pJumpUrl) {
        onApplied();
    }

    @Override
    public void onApplyCheckPublicSuccess(String pShareContent) {
        onApplied();
    }

    private void onApplied() {
        hiddenLoading();
        setResult(RESULT_OK);
        DialogUtil.showDialog(this, "验收申请已提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void onApplyCheckFail(DabaiError pError) {
        hiddenLoading();
        mSubmitBtn.setEnabled(true);
        ToastOfJH.showToast(getApplicationContext(), pError.message);
    }
}
