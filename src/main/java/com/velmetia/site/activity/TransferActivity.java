/*
 * Shows the chosen staff member's name, team, position and phone, then sends the typed remark with
 * the order id and that member's responserId to TransferComplaintPresenter. The presenter reports
 * back through onTransferComplaintSuccess or onTransferComplaintFail. While a request runs, the
 * loading view is shown and the submit button is disabled. A blank remark never reaches the
 * presenter.
 */
package com.velmetia.site.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.iview.ITransferComplaintView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.TeamMember;
import com.velmetia.site.entity.event.TransferOrderEvent;
import com.velmetia.site.presenter.TransferComplaintPresenter;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.List;

/**
 * Last step of a transfer: shows the staff member picked in PropertyTeamActivity, takes a remark
 * and forwards the order to that member. Extras: "TEAM_MEMBER" (TeamMember), "applyCheckId" (the
 * complaint or repair id) and "transferType" (TransferOrderEvent.TYPE_HOME, TYPE_PUBLIC or
 * TYPE_CPL; anything else is sent as a complaint, as the page's transferOrder does). A success
 * closes with RESULT_OK, which closes the team screens behind it too.
 */
public class TransferActivity extends BaseActivity implements ITransferComplaintView {

    private TransferComplaintPresenter mPresenter;
    private TeamMember mTeamMember;
    private String mApplyCheckId;
    private String mTransferType;

    private EditText mRemarkTxt;
    private View mSubmitBtn;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_transfer);
        mTeamMember = (TeamMember) getIntent().getSerializableExtra("TEAM_MEMBER");
        mApplyCheckId = getIntent().getStringExtra("applyCheckId");
        mTransferType = getIntent().getStringExtra("transferType");
        // Without a member there is nothing to show or send to, so the page closes at once. The
        // return keeps init from reading fields of a null mTeamMember.
        if (null == mTeamMember) {
            ToastOfJH.showToast(getApplicationContext(), "null == mTeamMember");
            finish();
            return;
        }
        init();
    }

    private void init() {
        setToolBarTitle("");
        setToolBarCloseOnNevigationClick(true);
        setTitleTv(getString(R.string.transfer));

        TextView nameTv = (TextView) findViewById(R.id.transfer_staff_name_tv);
        TextView positionTv = (TextView) findViewById(R.id.transfer_staff_position_tv);
        TextView phoneTv = (TextView) findViewById(R.id.transfer_staff_phone_tv);
        nameTv.setText(TextUtils.isEmpty(mTeamMember.respName) ? "" : mTeamMember.respName);
        // respPosition is used when it has text; otherwise the respposition field is used, which
        // may itself be null or empty.
        String position = !TextUtils.isEmpty(mTeamMember.respPosition) ? mTeamMember.respPosition : mTeamMember.respposition;
        StringBuilder positionText = new StringBuilder();
        if (!TextUtils.isEmpty(mTeamMember.teamName)) {
            positionText.append(mTeamMember.teamName);
        }
        if (!TextUtils.isEmpty(position)) {
            // The two-space gap goes in only when both parts are present. For example, team
            // "Repair" and position "Lead" give "Repair  Lead", while a position alone gives just
            // "Lead".
            if (positionText.length() > 0) {
                positionText.append("  ");
            }
            positionText.append(position);
        }
        positionTv.setText(positionText.toString());
        phoneTv.setText(TextUtils.isEmpty(mTeamMember.respPhone) ? "" : mTeamMember.respPhone);

        mRemarkTxt = (EditText) findViewById(R.id.transfer_remark_et);
        mSubmitBtn = findViewById(R.id.transfer_submit_btn);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                // The clicked view and the listener's class and method descriptor go to
                // MobileDispatcher before the submit runs.
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/TransferActivity$1", "onClick",
                        "onClick(Landroid/view/View;)V");
                submit();
            }
        });

        // Created after the views are set up; submit needs it, and the button is only usable once
        // init has finished.
        mPresenter = new TransferComplaintPresenter(this, this);
    }

    private void submit() {
        // The remark is trimmed, so a remark of only spaces counts as empty and is refused with a
        // prompt.
        String remark = mRemarkTxt.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            ToastOfJH.showToast(getApplicationContext(), "请填写转单说明");
            return;
        }
        // Disabling the button stops a second tap from sending the transfer twice. It is enabled
        // again only in onTransferComplaintFail; on success the page closes.
        mSubmitBtn.setEnabled(false);
        showLoading();
        // equals is called on the constant, so a null transferType does not throw and falls
        // through to the complaint call in the last branch.
        if (TransferOrderEvent.TYPE_HOME.equals(mTransferType)) {
            mPresenter.ensureTransferContentHome(mApplyCheckId, mTeamMember.responserId, remark);
        } else if (TransferOrderEvent.TYPE_PUBLIC.equals(mTransferType)) {
            mPresenter.ensureTransferContentPublic(mApplyCheckId, mTeamMember.responserId, remark);
        } else {
            mPresenter.ensureTransferContent(mApplyCheckId, mTeamMember.responserId, remark);
        }
    }

    @Override
    public void onTransferComplaintSuccess(String result) {
        hiddenLoading();
        ToastOfJH.showToast(getApplicationContext(), "转单成功");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onTransferComplaintFail(DabaiError repairFail) {
        hiddenLoading();
        mSubmitBtn.setEnabled(true);
        // The error's message is shown to the user as the server or presenter gave it.
        ToastOfJH.showToast(getApplicationContext(), repairFail.message);
    }
}
