/*
 * Lists service types and opens the matching order list when one is tapped. init builds the
 * adapter, attaches the click listener and creates ServiceTypeListPresenter. onStart then asks the
 * presenter for types each time the screen starts. The answer comes back through
 * onGetServiceTypes, which keeps the list and refreshes the adapter, or through
 * onGetServiceTypesError, which shows a toast.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.iview.IServiceTypeListView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ServiceType;
import com.velmetia.site.presenter.ServiceTypeListPresenter;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.velmetia.site.view.ServiceTypeSwitcherDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectServiceTypeActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, IServiceTypeListView {

    @Bind(R.id.select_service_type_listView)
    ListView mServiceTypeListView;

    ServiceTypeSwitcherDialog.SwitcherListAdapter mListAdapter;
    List<ServiceType> mServiceTypes;
    ServiceTypeListPresenter mServiceTypeListPresenter;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_service_type);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, so returning to this screen fetches the types again; it depends on
        // init having created the presenter.
        mServiceTypeListPresenter.getServiceTypes(true);
    }

    private void init() {
        ButterKnife.bind(this);
        setToolBarTitle("订单类型");
        setToolBarCloseOnNevigationClick(true);
        mListAdapter = new ServiceTypeSwitcherDialog.SwitcherListAdapter(this);
        mServiceTypeListView.setAdapter(mListAdapter);
        mServiceTypeListView.setOnItemClickListener(this);
        mServiceTypeListPresenter = new ServiceTypeListPresenter(this);
    }

    @Override
    public void onGetServiceTypes(List<ServiceType> pServiceTypes) {
        // Kept so that onItemClick can read the tapped type's code by position.
        mServiceTypes = pServiceTypes;
        mListAdapter.replaceAll(pServiceTypes);
    }

    @Override
    public void onGetServiceTypesError(DabaiError pError) {
        ToastOfJH.showToast(this, pError.message);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        List<Object> list = new ArrayList<Object>();
        list.add(adapterView);
        list.add(view);
        list.add(Integer.valueOf(i));
        list.add(Long.valueOf(l));
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/SelectServiceTypeActivity", "onItemClick",
                "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        // This plain ListView has no header, so the position indexes the type list directly.
        // COMMON_ORDER opens the common order list, and any other code opens
        // ServiceListNewActivity with the tapped ServiceType in the SERVICE_TYPE extra.
        // serviceCode must be non-null because equals is called on it.
        Intent intent = null;
        // 公共订单
        if (mServiceTypes.get(i).serviceCode.equals("COMMON_ORDER")) {
            intent = new Intent(this, CommonOrderListActivity.class);
        } else {
            intent = new Intent(this, ServiceListNewActivity.class);
            intent.putExtra("SERVICE_TYPE", mListAdapter.getItem(i));
        }
        startActivity(intent);
    }
}
