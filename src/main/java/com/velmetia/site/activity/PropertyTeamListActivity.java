/*
 * Transfer screen that lists teams and opens PropertyTeamActivity for the tapped one.
 * PropertyTeamListPresenter loads the teams when the screen starts and again on each
 * pull-to-refresh. Its callbacks fill or clear the adapter, reset the pager's loading state, and
 * show the no-data layout when there is nothing to list. When the team screen returns RESULT_OK
 * for request code 1, this screen also sets RESULT_OK and finishes, so the flow closes in one
 * step.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.PropertyTeamListAdapter;
import com.velmetia.site.activity.iview.IPropertyTeamListView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.TeamInfo;
import com.velmetia.site.presenter.PropertyTeamListPresenter;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.List;

public class PropertyTeamListActivity extends BaseActivity implements IPropertyTeamListView, AdapterView.OnItemClickListener {

    @Bind(R.id.property_team_list_listView)
    PullToRefreshListView      mListView;

    @Bind(R.id.id_no_data_ll)
    LinearLayout               mNoDataLl;

    PropertyTeamListPresenter  mPropertyTeamListPresenter;

    PropertyTeamListAdapter    mPropertyTeamListAdapter;

    @Bind(R.id.sb_select_person_tv)
    TextView                   mSbSelectPersonTv;

    @Bind(R.id.sb_select_person_tip)
    TextView                   mSbSelectPersonTip;

    String                     mTransferTitle;

    String mApplyCheckId = "";
    String mTransferType = "";

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_property_team_list);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        mApplyCheckId = getIntent().getStringExtra("applyCheckId");
        mTransferType = getIntent().getStringExtra("transferType");
        ButterKnife.bind(this);
        // The select-person string followed by the logged-in user's provider name. It is also
        // passed to PropertyTeamActivity as its title, and that screen finishes at once if the
        // title is empty.
        mTransferTitle = getString(R.string.select_person) + AppSetting.getInstance().getLoginUser().providerName;
        mSbSelectPersonTip.setText(mTransferTitle);

        setToolBarTitle("");
        setToolBarCloseOnNevigationClick(true);
        setTitleTv(getString(R.string.transfer));
        setRightTv(getString(R.string.cancel));
        setRightTvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PropertyTeamListActivity$1",
                        "onClick", "onClick(Landroid/view/View;)V");
                finish();
            }
        });
        mPropertyTeamListAdapter = new PropertyTeamListAdapter(this);
        mListView.setAdapter(mPropertyTeamListAdapter);
        setPager(mPropertyTeamListAdapter);

        mPropertyTeamListPresenter = new PropertyTeamListPresenter(this, this);
        // Starts the first load; the presenter replies through onGetTeamList or
        // onGetTeamListError.
        mPropertyTeamListPresenter.getTeamList();

        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public String getCommunityId() {
        // 不传社区ID
        return "";
    }

    @Override
    public void onGetTeamList(List<TeamInfo> teams) {
        // Ends any pull-to-refresh spinner, whether this load came from a refresh or from the
        // first request.
        mListView.onRefreshComplete();
        mPropertyTeamListAdapter.showIndeterminateProgress(false);
        // A null or empty result clears rows shown before and reveals the no-data layout instead
        // of keeping stale teams.
        if (null != teams && teams.size() > 0) {
            mPropertyTeamListAdapter.replaceAll(teams);
            mNoDataLl.setVisibility(View.GONE);
        } else {
            mPropertyTeamListAdapter.clear();
            mNoDataLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetTeamListMore(List<TeamInfo> teams) {
        mPropertyTeamListAdapter.showIndeterminateProgress(false);
        mPager.setLoadingState(false);
        // Appends the next page to what is shown, and does not change the no-data layout.
        mPropertyTeamListAdapter.addAll(teams);
    }

    @Override
    public void onGetTeamListError(DabaiError pError) {
        mListView.onRefreshComplete();
        mPropertyTeamListAdapter.showIndeterminateProgress(false);
        // Clearing the loading state lets the scroll handling request again after a failed page.
        mPager.setLoadingState(false);
        ToastOfJH.showToast(mActivity, pError.message);
        // An error keeps any rows already listed; the empty view appears only when the adapter has
        // no rows.
        if (mPropertyTeamListAdapter.getCount() <= 0) mNoDataLl.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        mPropertyTeamListPresenter.getTeamList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<Object> list = new ArrayList<>();
        list.add(parent);
        list.add(view);
        list.add(Integer.valueOf(position));
        list.add(Long.valueOf(id));
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PropertyTeamListActivity", "onItemClick",
                "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        // Minus one skips the pull-to-refresh header row, so position 1 is the first team.
        TeamInfo teamInfo = mPropertyTeamListAdapter.getItem(position - 1);
        // The team screen finishes itself if teamInfo is null or the title is empty.
        PropertyTeamActivity.showTeamActivity(this, teamInfo, mTransferTitle, mApplyCheckId, mTransferType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the code showTeamActivity uses. An OK from it means the team screen ended
        // with OK, so this screen returns OK as well.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
