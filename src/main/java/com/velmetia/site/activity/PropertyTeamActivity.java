/*
 * Step of a transfer flow that lists the members of one team passed in the intent and lets the
 * user pick one. The title, the apply-check id and the transfer type arrive as extras set by
 * showTeamActivity. The last two are forwarded unchanged to TransferActivity, which is started
 * with request code 2. When that returns RESULT_OK, this screen also returns RESULT_OK and
 * finishes, so the result travels on to the caller that used request code 1.
 */
package com.velmetia.site.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.PropertyTeamStaffAdapter;
import com.velmetia.site.entity.TeamInfo;
import com.velmetia.site.entity.TeamMember;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.List;

public class PropertyTeamActivity extends BaseActivity {

    public static final String PARAM_TEAM = "TEAM";
    public static final String PARAM_TRANSFER_TITLE = "PARAM_TRANSFER_TITLE";

    @Bind(R.id.property_team_staffListView)
    PullToRefreshListView    mListView;

    @Bind(R.id.sb_select_person_tip) TextView mSbSelectPersonTip;
    @Bind(R.id.sb_select_person_tv) TextView mSbSelectPersonTv;

    @Bind(R.id.id_no_data_ll)
    LinearLayout             mNoDataLl;

    PropertyTeamStaffAdapter mPropertyTeamStaffAdapter;
    private TeamInfo         mTeamInfo;
    private String           mTransferTitle;
    /**
     * The empty defaults are overwritten with getStringExtra, which gives null when the extra is
     * absent.
     */
    String mApplyCheckId = "";
    String mTransferType = "";

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_property_team);
        ButterKnife.bind(this);
        mTeamInfo = (TeamInfo) getIntent().getSerializableExtra(PARAM_TEAM);
        mTransferTitle = getIntent().getStringExtra(PARAM_TRANSFER_TITLE);

        mApplyCheckId = getIntent().getStringExtra("applyCheckId");
        mTransferType = getIntent().getStringExtra("transferType");
        // A missing team or an empty title ends the screen at once with a toast, so init never
        // runs on null data.
        if (null == mTeamInfo) {
            ToastOfJH.showToast(getApplicationContext(), "null == mTeamInfo");
            finish();
        } else if (StringUtils.isEmpty(mTransferTitle)) {
            ToastOfJH.showToast(getApplicationContext(), "null == mTransferTitle");
            finish();
        } else {
            init();
        }
    }

    private void init() {
        ButterKnife.bind(this);
        mSbSelectPersonTip.setText(mTransferTitle);
        // Shown after the title as a trail, for example " > " followed by the team name.
        mSbSelectPersonTv.setText(" > " + mTeamInfo.teamName);
        setToolBarTitle("");
        setToolBarCloseOnNevigationClick(true);
        setTitleTv(getString(R.string.transfer));
        setRightTv(getString(R.string.cancel));
        setRightTvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PropertyTeamActivity$1",
                        "onClick", "onClick(Landroid/view/View;)V");
                // RESULT_OK here also makes PropertyTeamListActivity finish, since it closes on
                // any OK for request 1; the cancel text therefore leaves the whole flow.
                setResult(RESULT_OK);
                finish();
            }
        });
        mPropertyTeamStaffAdapter = new PropertyTeamStaffAdapter(this);
        mListView.setAdapter(mPropertyTeamStaffAdapter);
        // All members come from the TeamInfo in the intent; nothing in this class requests more
        // from a server.
        mPropertyTeamStaffAdapter.replaceAll(mTeamInfo.members);
        setPager(mPropertyTeamStaffAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Object> list = new ArrayList<>();
                list.add(parent);
                list.add(view);
                list.add(Integer.valueOf(position));
                list.add(Long.valueOf(id));
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PropertyTeamActivity$2",
                        "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
                // The pull-to-refresh list counts its header row, so the first member arrives as
                // position 1 and maps to adapter item 0.
                TeamMember teamMember = mPropertyTeamStaffAdapter.getItem(position - 1);
                Intent intent = new Intent(PropertyTeamActivity.this, TransferActivity.class);
                intent.putExtra("TEAM_MEMBER", teamMember);
                intent.putExtra("applyCheckId", mApplyCheckId);
                intent.putExtra("transferType", mTransferType);
                startActivityForResult(intent, 2);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops with the last row visible, for example count 20 and last
                // visible position 19, it shows the progress footer and marks the pager as
                // loading. The isLoading check keeps this from repeating while that state is set.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1//最后一个可见条目是最后一条数据
                        ) {
                    if (!mPager.isLoading()) {
                        mPropertyTeamStaffAdapter.showIndeterminateProgress(true);
                        mPager.setLoadingState(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public static void showTeamActivity(Activity pContext, TeamInfo pTeamInfo,String transferTitle,String applyCheckId,String transferType) {
        Intent intent = new Intent(pContext, PropertyTeamActivity.class);
        intent.putExtra(PARAM_TEAM, pTeamInfo);
        intent.putExtra("applyCheckId", applyCheckId);
        intent.putExtra("transferType", transferType);
        intent.putExtra(PARAM_TRANSFER_TITLE, transferTitle);
        // Request code 1 is what PropertyTeamListActivity.onActivityResult checks before closing
        // itself.
        pContext.startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK from TransferActivity closes this screen; any other result leaves it open so
        // another member can be picked.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
