/*
 * Shows a pull-to-refresh list of service records for one service type, with a total-count label
 * and a label naming the type. A ServiceTypeSwitchEvent on the event bus sets the type and loads
 * the first page through ServiceListPresenter, whose results come back through the onGet methods.
 * Scrolling to the bottom asks for mPager's next page. Returning from a clicked row's detail
 * screen reloads only that row. mPager's loading flag is set before each scroll request and
 * cleared by the list, more and error callbacks, so one idle scroll cannot start a second page
 * load while another is in flight.
 */
package com.velmetia.site.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.ServiceListNewAdapter;
import com.velmetia.site.activity.iview.IServiceNewListView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.Pager;
import com.velmetia.site.entity.ServiceListEntry;
import com.velmetia.site.entity.ServiceNewItem;
import com.velmetia.site.entity.ServiceType;
import com.velmetia.site.entity.event.ServiceListRefreshEvent;
import com.velmetia.site.presenter.ServiceListPresenter;
import com.velmetia.site.presenter.ShowServiceOrderDetailPresenter;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.velmetia.site.view.ServiceTypeSwitcherDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ServiceListNewActivity extends BaseActivity implements IServiceNewListView {

    @Bind(R.id.service_list_result_lv)
    PullToRefreshListView mServiceListView;
    @Bind(R.id.service_list_serviceTypeSwitcher)
    TextView mServiceTypeSwitcher;
    @Bind(R.id.service_list_listCountTxt)
    TextView mCountTxt;

    /**
     * Intent extra key for a serialized ServiceType. When it is present, the activity switches to
     * that type as soon as it is created.
     */
    public static final String PARAM_SERVICE_TYPE = "SERVICE_TYPE";
    /**
     * Adapter index of the last clicked row, or -1 when no row is waiting to be reloaded. A click
     * sets it and onResume uses it.
     */
    private int selectedItem = -1;

    ServiceType mServiceType;
    ServiceListNewAdapter mServiceListAdapter;
    ServiceListPresenter mServiceListPresenter;
    ShowServiceOrderDetailPresenter mShowServiceOrderDetailPresenter;
    Pager mPager;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_service_list_new);
        ServiceType serviceType = (ServiceType) getIntent().getSerializableExtra(PARAM_SERVICE_TYPE);
        init();
        // init runs first so the views and presenter exist. Registering then comes before the
        // post, so this activity's own onEvent receives the switch and loads the list.
        EventBus.getDefault().register(this);
        if (serviceType != null) {
            EventBus.getDefault().post(new ServiceTypeSwitcherDialog.ServiceTypeSwitchEvent(serviceType));
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        // The click stored position - 1, so adding 1 hands back the original list position, and
        // the callback subtracts 1 again. For example, a click at position 3 stores 2, requests 3,
        // and updates adapter index 2. Resetting to -1 stops later resumes from reloading the row.
        if (selectedItem != -1) {
            mServiceListPresenter.getServiceListByTypeSingle(selectedItem + 1);
            selectedItem = -1;
        }
        super.onResume();
    }

    @Override
    public void onGetServiceListByTypeSingle(ServiceListEntry pServiceList, int position) {
        // An empty record list removes the row and sets the label to the adapter's remaining
        // count. Otherwise the first record replaces the row in place. A null entry or null list
        // changes nothing.
        if (pServiceList != null && pServiceList.recordList != null) {
            if (pServiceList.recordList.size() == 0) {
                mServiceListAdapter.deleteSingke(position - 1);
                mCountTxt.setText(String.valueOf(mServiceListAdapter.getCount()));
            } else {
                mServiceListAdapter.replaceSingle(position - 1, pServiceList.recordList.get(0));
            }
        }
    }

    private void init() {
        initToolbar();
        ButterKnife.bind(this);
        mServiceListPresenter = new ServiceListPresenter(this);
        mShowServiceOrderDetailPresenter = new ShowServiceOrderDetailPresenter(this);
        mServiceListAdapter = new ServiceListNewAdapter(this);
        mPager = new Pager(mServiceListAdapter);

        mServiceListView.setAdapter(mServiceListAdapter);
        mServiceListView.setEmptyView(findViewById(R.id.empty_view));
        mServiceListView.setOnRefreshListener(this);
        mServiceListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Object> list = new ArrayList<>();
                list.add(parent);
                list.add(view);
                list.add(Integer.valueOf(position));
                list.add(Long.valueOf(id));
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/ServiceListNewActivity$1",
                        "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
                // The code treats position - 1 as the adapter index, so position 1 opens item 0.
                ServiceNewItem item = mServiceListAdapter.getItem(position - 1);
                selectedItem = position - 1;
                mShowServiceOrderDetailPresenter.showServiceOrderDetail(mServiceType, item);
            }
        });
        // 滑动到底部加载更多
        mServiceListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        int lastVisibleItemName = view.getLastVisiblePosition();
                        int adapterItemCount = view.getCount() - 1;
                        // Fires only when scrolling stops with the last row visible and no load is
                        // running. Setting the flag first stops a second idle event from asking
                        // for the same page.
                        if (!mPager.isLoading() && view.getLastVisiblePosition() == view.getCount() - 1) {
                            mPager.setLoadingState(true);
                            mServiceListPresenter.getServiceListByType(mPager.getNextPage());
                            mServiceListAdapter.showIndeterminateProgress(true);
                        }
                        break;
                }
            }
        });

    }


    private void initToolbar() {
        setToolBarTitle("业务类别");
        setToolBarCloseOnNevigationClick(true);
    }


    /**
     * Stores the type, shows its name and reloads the first page. getServiceType then returns the
     * new type's code.
     */
    public void onEvent(ServiceTypeSwitcherDialog.ServiceTypeSwitchEvent pEvent) {
        mServiceType = pEvent.mServiceType;
        mServiceTypeSwitcher.setText(String.valueOf(mServiceType.serviceName));
        mServiceListPresenter.getServiceListByType();
    }

    public void onEvent(ServiceListRefreshEvent pEvent) {
        // A refresh event reloads the list just as a pull does. onRefresh does not read the null
        // view.
        onRefresh(null);
    }

    @Override
    public String getServiceType() {
        // Relies on a switch event having set mServiceType first.
        return mServiceType.serviceCode;
    }

    @Override
    public void onGetServiceListByType(ServiceListEntry pServiceList) {
        // The indicators are reset before the null check, so even an empty response ends the pull
        // animation. The label then shows the server's totalCount rather than the number of rows.
        mServiceListView.onRefreshComplete();
        mServiceListAdapter.showIndeterminateProgress(false);
        mPager.setLoadingState(false);
        if (pServiceList != null && pServiceList.recordList != null) {
            mServiceListAdapter.clear();
            mServiceListAdapter.replaceAll(pServiceList.recordList);
            mCountTxt.setText(String.valueOf(pServiceList.totalCount));
        }
    }

    @Override
    public void onGetServiceListMore(ServiceListEntry pServiceList) {
        // Appends the next page. The count label keeps the totalCount from the first page.
        mServiceListAdapter.showIndeterminateProgress(false);
        mPager.setLoadingState(false);
        if (pServiceList != null && pServiceList.recordList != null) {
            mServiceListAdapter.addAll(pServiceList.recordList);
        }
    }

    @Override
    public void onGetServiceListError(DabaiError pError) {
        mServiceListView.onRefreshComplete();
        mServiceListAdapter.showIndeterminateProgress(false);
        mPager.setLoadingState(false);
        // Resets the same three indicators as a success does, then shows the error's message.
        ToastOfJH.showToast(this, pError.message);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Every pull reloads from the first page, whatever page the pager has reached.
        mServiceListPresenter.getServiceListByType();
    }
}
