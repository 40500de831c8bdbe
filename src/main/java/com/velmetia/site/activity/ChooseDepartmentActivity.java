/*
 * Lets the user pick one department from a list fetched through QueryDepartmentModel, then hands
 * that pick back to the calling activity. createActivityView first reads any earlier pick from the
 * intent, then wires the toolbar and the list, then starts the query. The query callback builds
 * the adapter and marks the row whose team id matches the earlier pick. Tapping a row rebuilds the
 * adapter data so that only the tapped row is selected. The toolbar's Done text returns the first
 * selected row as the "department" extra. The adapter field is used by all three stages and stays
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
import com.velmetia.site.activity.adapter.DepatmentsAdapter;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DepartmentInfo;
import com.velmetia.site.entity.DepartmentsInfoEntity;
import com.velmetia.site.model.impl.QueryDepartmentModel;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.List;

public class ChooseDepartmentActivity extends BaseActivity {

    private ListView mListview;
    /**
     * Stays null until the query returns at least one record, so the tap and Done handlers check
     * it before use.
     */
    private DepatmentsAdapter adapter;
    /**
     * Department passed in by the caller under "department". It is null when no extra was given,
     * and the list is then shown without a preselected row.
     */
    private DepartmentInfo selectedDepartment;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_department);
        // Order matters here. The earlier pick must be read before the query callback compares
        // team ids, and the list view must exist before the callback calls setAdapter.
        initIntent();
        getViewPointers();
        initData();
    }

    private void initData() {
        QueryDepartmentModel model = new QueryDepartmentModel(new QueryDepartmentModel.OnGetDepartmentsListener() {
            @Override
            public void onGetMemberInfoError(DabaiError e) {
                // On error only the model's message is toasted. No adapter is set, so the list
                // stays as it was.
                ToastOfJH.showToast(getApplicationContext(), e.message);
            }

            @Override
            public void onGetDepartmentsInfo(DepartmentsInfoEntity info) {
                // A missing or empty record list leaves the list without an adapter, and the Done
                // handler then reports that there are no departments.
                if (info != null && info.getRecordList() != null && info.getRecordList().size() > 0) {
                    if (selectedDepartment != null) {
                        // Each record is copied into a fresh DepartmentInfo carrying the seven
                        // listed fields plus a selected flag, so the model's objects are not
                        // marked. For example, with teams A, B, C and a passed-in B, only the copy
                        // of B gets selected=true.
                        List<DepartmentInfo> newList = new ArrayList<>();
                        for (int i = 0; i < info.getRecordList().size(); i++) {
                            DepartmentInfo infoSub = new DepartmentInfo();
                            if (selectedDepartment.getTeamId().equals(info.getRecordList().get(i).getTeamId())) {
                                infoSub.setCreateTime(info.getRecordList().get(i).getCreateTime());
                                infoSub.setDeleted(info.getRecordList().get(i).isDeleted());
                                infoSub.setSeq(info.getRecordList().get(i).getSeq());
                                infoSub.setSiteId(info.getRecordList().get(i).getSiteId());
                                infoSub.setTeamId(info.getRecordList().get(i).getTeamId());
                                infoSub.setTeamName(info.getRecordList().get(i).getTeamName());
                                infoSub.setTest(info.getRecordList().get(i).isTest());
                                infoSub.setSelected(true);
                            } else {
                                infoSub.setCreateTime(info.getRecordList().get(i).getCreateTime());
                                infoSub.setDeleted(info.getRecordList().get(i).isDeleted());
                                infoSub.setSeq(info.getRecordList().get(i).getSeq());
                                infoSub.setSiteId(info.getRecordList().get(i).getSiteId());
                                infoSub.setTeamId(info.getRecordList().get(i).getTeamId());
                                infoSub.setTeamName(info.getRecordList().get(i).getTeamName());
                                infoSub.setTest(info.getRecordList().get(i).isTest());
                                infoSub.setSelected(false);
                            }
                            newList.add(infoSub);
                        }
                        adapter = new DepatmentsAdapter(getApplicationContext(), newList);
                    } else {
                        // Without an earlier pick the records are used as returned, so their
                        // selected flags are whatever the model set.
                        adapter = new DepatmentsAdapter(getApplicationContext(), info.getRecordList());
                    }
                    mListview.setAdapter(adapter);
                }
            }
        });
        // Starts the fetch. Results come back only through the listener above.
        model.getDepartmentsInfo();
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
                // before the selection logic runs.
                MobileDispatcher.monitorListener(args, "com/velmetia/site/activity/ChooseDepartmentActivity$2",
                        "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
                // Tapping the row that is already selected changes nothing. Any other tap rebuilds
                // the whole list.
                if (adapter != null && !adapter.getItem(position).isSelected()) {
                    List<DepartmentInfo> currentList = adapter.getData();
                    List<DepartmentInfo> newList = new ArrayList<>();
                    for (int index = 0; index < currentList.size(); index++) {
                        DepartmentInfo info = new DepartmentInfo();
                        // Only the tapped index is marked and every other copy is cleared. In a
                        // three-row list with row 0 selected, tapping row 2 gives the flags false,
                        // false, true.
                        if (index == position) {
                            info.setCreateTime(currentList.get(index).getCreateTime());
                            info.setDeleted(currentList.get(index).isDeleted());
                            info.setSeq(currentList.get(index).getSeq());
                            info.setSiteId(currentList.get(index).getSiteId());
                            info.setTeamId(currentList.get(index).getTeamId());
                            info.setTeamName(currentList.get(index).getTeamName());
                            info.setTest(currentList.get(index).isTest());
                            info.setSelected(true);
                        } else {
                            info.setCreateTime(currentList.get(index).getCreateTime());
                            info.setDeleted(currentList.get(index).isDeleted());
                            info.setSeq(currentList.get(index).getSeq());
                            info.setSiteId(currentList.get(index).getSiteId());
                            info.setTeamId(currentList.get(index).getTeamId());
                            info.setTeamName(currentList.get(index).getTeamName());
                            info.setTest(currentList.get(index).isTest());
                            info.setSelected(false);
                        }
                        newList.add(info);
                    }
                    // The rebuilt copies go to the adapter, and the Done handler later reads them
                    // back through getData.
                    adapter.refreshData(newList);
                }
            }
        });
    }

    private void initIntent(){
        selectedDepartment = (DepartmentInfo) getIntent().getSerializableExtra("department");
    }

    private void initToolbar() {
        setToolBarTitle("");
        // The title reads "Choose department", and the right-hand text "Done" triggers the return
        // below.
        setTitleTv("选择部门");
        setToolBarCloseOnNevigationClick(true);
        setRightTv("完成");
        setRightTvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Object> args = new ArrayList<>();
                args.add(view);
                MobileDispatcher.monitorListener(args, "com/velmetia/site/activity/ChooseDepartmentActivity$3",
                        "onClick", "onClick(Landroid/view/View;)V");
                if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
                    boolean selectDepartoemt = false;
                    DepartmentInfo result = null;
                    // Takes the first row flagged as selected. If several rows are flagged, the
                    // earliest one wins.
                    for (DepartmentInfo departmentInfo : adapter.getData()) {
                        if (departmentInfo.isSelected()) {
                            selectDepartoemt = true;
                            result = departmentInfo;
                            break;
                        }
                    }
                    if (selectDepartoemt) {
                        Intent intent = new Intent(getApplicationContext(), DispatchActivity.class);
                        intent.putExtra("department", result);
                        // setResult only passes this intent back to the caller with code 4931.
                        // Naming DispatchActivity in the intent launches nothing.
                        setResult(4931, intent);
                        finish();
                    } else {
                        // Toasts "Please select a department" and keeps the screen open when no
                        // row is flagged.
                        ToastOfJH.showToast(getApplicationContext(), "请选择部门");
                    }
                } else {
                    // Toasts "No departments available" when nothing was loaded.
                    ToastOfJH.showToast(getApplicationContext(), "没有可选部门");
                }
            }
        });
    }
}
