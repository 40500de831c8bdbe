/*
 * Lets the user pick one worker of a given team from a list fetched through QueryWorkerModel, then
 * returns that pick to the calling activity. createActivityView reads the earlier pick and the
 * team id from the intent, wires the toolbar and the list, then queries workers for that team. The
 * query callback builds the adapter and marks the row whose responser id matches the earlier pick.
 * Tapping a row rebuilds the data so only that row is selected. The toolbar's Done text returns
 * the first selected worker under "worker". The adapter field is shared by these stages and stays
 * null until a non-empty result arrives.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.WorkersAdapter;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.WorkerInfo;
import com.velmetia.site.entity.WorkersInfoEntity;
import com.velmetia.site.model.impl.QueryWorkerModel;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.List;

public class ChooseWorkerActivity extends BaseActivity {

    private ListView mListview;
    /**
     * Stays null until the query returns at least one worker, and both click handlers check for
     * that.
     */
    private WorkersAdapter adapter;
    /**
     * Worker passed in under "worker". It is null when absent, and no row is then preselected.
     */
    private WorkerInfo selectedWorker;
    /**
     * Team whose workers are queried. getStringExtra yields null when the caller sent no "teamId",
     * and that null is passed to the model as is.
     */
    private String teamId;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        // Reuses the department screen's layout, which supplies the list with id listview.
        setContentView(R.layout.activity_choose_department);
        initIntent();
        // The intent must be read before initData so that teamId and the earlier pick are known to
        // the query and its callback. The list view must exist before the callback sets the
        // adapter.
        getViewPointers();
        initData();
    }

    private void initData() {
        QueryWorkerModel model = new QueryWorkerModel(new QueryWorkerModel.OnGetWorkersListener() {

            @Override
            public void onGetWorkersInfoError(DabaiError e) {
                // On error only the model's message is toasted and no adapter is set.
                ToastOfJH.showToast(getApplicationContext(), e.message);
            }

            @Override
            public void onGetWorkersInfo(WorkersInfoEntity info) {
                // With no records the list stays without an adapter, and Done then shows the
                // no-entries toast.
                if (info != null && info.getRecordList() != null && info.getRecordList().size() > 0) {
                    if (selectedWorker != null) {
                        // Each record is copied into a new WorkerInfo with the twelve listed
                        // fields plus a selected flag, leaving the model's objects unmarked. For
                        // workers with responser ids 7, 8, 9 and a passed-in 8, only the copy of 8
                        // is selected.
                        List<WorkerInfo> newList = new ArrayList<>();
                        for (int i = 0; i < info.getRecordList().size(); i++) {
                            WorkerInfo infoSub = new WorkerInfo();
                            if (selectedWorker.getResponserId().equals(info.getRecordList().get(i).getResponserId())) {
                                infoSub.setAccountLock(info.getRecordList().get(i).getAccountLock());
                                infoSub.setAverage(info.getRecordList().get(i).getAverage());
                                infoSub.setSeq(info.getRecordList().get(i).getSeq());
                                infoSub.setInvitationCode(info.getRecordList().get(i).getInvitationCode());
                                infoSub.setTeamId(info.getRecordList().get(i).getTeamId());
                                infoSub.setNumberOfLike(info.getRecordList().get(i).getNumberOfLike());
                                infoSub.setProviderId(info.getRecordList().get(i).getProviderId());
                                infoSub.setRespLogin(info.getRecordList().get(i).getRespLogin());
                                infoSub.setRespLoginPsw(info.getRecordList().get(i).getRespLoginPsw());
                                infoSub.setRespName(info.getRecordList().get(i).getRespName());
                                infoSub.setResponserId(info.getRecordList().get(i).getResponserId());
                                infoSub.setRespPhone(info.getRecordList().get(i).getRespPhone());
                                infoSub.setSelected(true);
                            } else {
                                infoSub.setAccountLock(info.getRecordList().get(i).getAccountLock());
                                infoSub.setAverage(info.getRecordList().get(i).getAverage());
                                infoSub.setSeq(info.getRecordList().get(i).getSeq());
                                infoSub.setInvitationCode(info.getRecordList().get(i).getInvitationCode());
                                infoSub.setTeamId(info.getRecordList().get(i).getTeamId());
                                infoSub.setNumberOfLike(info.getRecordList().get(i).getNumberOfLike());
                                infoSub.setProviderId(info.getRecordList().get(i).getProviderId());
                                infoSub.setRespLogin(info.getRecordList().get(i).getRespLogin());
                                infoSub.setRespLoginPsw(info.getRecordList().get(i).getRespLoginPsw());
                                infoSub.setRespName(info.getRecordList().get(i).getRespName());
                                infoSub.setResponserId(info.getRecordList().get(i).getResponserId());
                                infoSub.setRespPhone(info.getRecordList().get(i).getRespPhone());
                                infoSub.setSelected(false);
                            }
                            newList.add(infoSub);
                        }
                        adapter = new WorkersAdapter(getApplicationContext(), newList);
                    } else {
                        // With no earlier pick the records are shown as returned, keeping whatever
                        // selected flags the model set.
                        adapter = new WorkersAdapter(getApplicationContext(), info.getRecordList());
                    }
                    mListview.setAdapter(adapter);
                }
            }
        });
        // Starts the team-scoped fetch. The result reaches the listener above.
        model.getWorkerInfo(teamId);
    }

    private void getViewPointers() {
        initToolbar();
        mListview = (ListView) findViewById(R.id.listview);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Object> args = new ArrayList<>();
                args.add(parent);
                args.add(view);
                args.add(Integer.valueOf(position));
                args.add(Long.valueOf(id));
                // Reports the click arguments and this listener's descriptor to MobileDispatcher
                // before handling the tap.
                MobileDispatcher.monitorListener(args, "com/velmetia/site/activity/ChooseWorkerActivity$2",
                        "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
                // A tap on the already selected row is ignored. Any other tap rebuilds the list so
                // that the selection moves.
                if (adapter != null && !adapter.getItem(position).isSelected()) {
                    List<WorkerInfo> currentList = adapter.getData();
                    List<WorkerInfo> newList = new ArrayList<>();
                    for (int index = 0; index < currentList.size(); index++) {
                        WorkerInfo info = new WorkerInfo();
                        // Marks only the tapped index. With four rows and row 1 selected, tapping
                        // row 3 gives false, false, false, true.
                        if (index == position) {
                            info.setAccountLock(currentList.get(index).getAccountLock());
                            info.setAverage(currentList.get(index).getAverage());
                            info.setSeq(currentList.get(index).getSeq());
                            info.setInvitationCode(currentList.get(index).getInvitationCode());
                            info.setTeamId(currentList.get(index).getTeamId());
                            info.setNumberOfLike(currentList.get(index).getNumberOfLike());
                            info.setProviderId(currentList.get(index).getProviderId());
                            info.setRespLogin(currentList.get(index).getRespLogin());
                            info.setRespLoginPsw(currentList.get(index).getRespLoginPsw());
                            info.setRespName(currentList.get(index).getRespName());
                            info.setResponserId(currentList.get(index).getResponserId());
                            info.setRespPhone(currentList.get(index).getRespPhone());
                            info.setSelected(true);
                        } else {
                            info.setAccountLock(currentList.get(index).getAccountLock());
                            info.setAverage(currentList.get(index).getAverage());
                            info.setSeq(currentList.get(index).getSeq());
                            info.setInvitationCode(currentList.get(index).getInvitationCode());
                            info.setTeamId(currentList.get(index).getTeamId());
                            info.setNumberOfLike(currentList.get(index).getNumberOfLike());
                            info.setProviderId(currentList.get(index).getProviderId());
                            info.setRespLogin(currentList.get(index).getRespLogin());
                            info.setRespLoginPsw(currentList.get(index).getRespLoginPsw());
                            info.setRespName(currentList.get(index).getRespName());
                            info.setResponserId(currentList.get(index).getResponserId());
                            info.setRespPhone(currentList.get(index).getRespPhone());
                            info.setSelected(false);
                        }
                        newList.add(info);
                    }
                    // Hands the rebuilt copies to the adapter, and Done reads them back through
                    // getData.
                    adapter.refreshData(newList);
                }
            }
        });
    }

    private void initIntent() {
        selectedWorker = (WorkerInfo) getIntent().getSerializableExtra("worker");
        teamId = getIntent().getStringExtra("teamId");
    }

    private void initToolbar() {
        setToolBarTitle("");
        // Shows the same title, "Choose department", and the same toasts as the department screen.
        // "Done" triggers the return below.
        setTitleTv("选择部门");
        setToolBarCloseOnNevigationClick(true);
        setRightTv("完成");
        setRightTvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Object> args = new ArrayList<>();
                args.add(view);
                MobileDispatcher.monitorListener(args, "com/velmetia/site/activity/ChooseWorkerActivity$3",
                        "onClick", "onClick(Landroid/view/View;)V");
                if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
                    boolean selectDepartoemt = false;
                    WorkerInfo result = null;
                    // Picks the first worker flagged as selected. The earliest one wins if several
                    // are flagged.
                    for (WorkerInfo workerInfo : adapter.getData()) {
                        if (workerInfo.isSelected()) {
                            selectDepartoemt = true;
                            result = workerInfo;
                            break;
                        }
                    }
                    if (selectDepartoemt) {
                        Intent intent = new Intent(getApplicationContext(), DispatchActivity.class);
                        intent.putExtra("worker", result);
                        // Passes the chosen worker back to the caller with result code 4932.
                        // Naming DispatchActivity here launches nothing.
                        setResult(4932, intent);
                        finish();
                    } else {
                        // No flagged row, so the user is asked to pick one and the screen stays
                        // open.
                        ToastOfJH.showToast(getApplicationContext(), "请选择部门");
                    }
                } else {
                    // Nothing was loaded, so there is nothing to return.
                    ToastOfJH.showToast(getApplicationContext(), "没有可选部门");
                }
            }
        });
    }
}
