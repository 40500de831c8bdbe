/*
 * Lets the user pick a charge type. A ServiceTypePresenter loads the ReceiveType entries and the
 * activity shows them through ServiceListAdapter. A tap posts a SelectServiceEvent with the chosen
 * name and id on EventBus and closes the screen. Results reach the activity through the
 * IServiceListView callbacks, and both of them hide the loading indicator.
 */
package com.velmetia.site.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.ServiceListAdapter;
import com.velmetia.site.activity.iview.IServiceListView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ReceiveType;
import com.velmetia.site.entity.event.SelectServiceEvent;
import com.velmetia.site.presenter.ServiceTypePresenter;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PayServiceTypeActivity extends BaseActivity implements IServiceListView {

    @Bind(R.id.service_lv)
    ListView mListView;

    ServiceTypePresenter serviceTypePresenter;
    ServiceListAdapter serviceListAdapter;
    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_service_type);
        setToolBarTitle("收费类型");
        // Must run before mListView is used below, since this is what assigns that field.
        ButterKnife.bind(this);
        serviceListAdapter = new ServiceListAdapter(mActivity,R.layout.item_service);
        mListView.setAdapter(serviceListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                List<Object> list = new ArrayList<>();
                list.add(adapterView);
                list.add(view);
                list.add(Integer.valueOf(i));
                list.add(Long.valueOf(l));
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PayServiceTypeActivity$1",
                        "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
                // The selection is posted before finishing so that a screen registered on EventBus
                // receives it; no activity result is set.
                ReceiveType receiveType = serviceListAdapter.getItem(i);
                EventBus.getDefault().post(new SelectServiceEvent(receiveType.getReceiveTypeName(),receiveType.getReceiveTypeId()));
                PayServiceTypeActivity.this.finish();

            }
        });
        serviceTypePresenter = new ServiceTypePresenter(this,this);
        serviceTypePresenter.getServiceList();
        // Shown after the request starts and hidden in onServiceListSuccess or onServiceListFail.
        showLoading();
    }

    @Override
    public void onServiceListSuccess(List<ReceiveType> receiveTypeList) {
        hiddenLoading();
        // The adapter's contents are replaced with the loaded list rather than appended to.
        serviceListAdapter.replaceAll(receiveTypeList);
    }

    @Override
    public void onServiceListFail(DabaiError error) {
        hiddenLoading();
        // The list is left as it was when loading fails; only the error message is shown.
        ToastOfJH.showToast(mActivity, error.getMessage());
    }
}
