/*
 * A list screen of discharged orders, filtered by the status string given through setStatusStr,
 * which pages in more rows as the user scrolls. initView binds the views and search button, then
 * initData builds the adapter, pager and presenter and sends the first request. The presenter
 * answers through the IDischargedListView callbacks: a full load replaces the rows, a page load
 * appends them, and an error ends loading and may show the empty view. Tapping a row opens its
 * detail page in WebViewActivity, and a matching activity result reloads the list.
 */
package com.velmetia.site.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;
import com.velmetia.site.activity.SearchDischargedActivity;
import com.velmetia.site.activity.WebViewActivity;
import com.velmetia.site.activity.adapter.DischargedListItemAdapter;
import com.velmetia.site.activity.iview.IDischargedListView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DischardgedListResult;
import com.velmetia.site.entity.DischargedOrder;
import com.velmetia.site.entity.Pager;
import com.velmetia.site.presenter.DischargedListPresenter;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter calls back into this fragment, so every callback checks that discharged_list is
 * bound before touching views.
 */
public class DischargedFragment extends BaseFragment implements IDischargedListView, AdapterView.OnItemClickListener {
    private DischargedListPresenter presenter;
    private DischargedListItemAdapter adapter;
    private View mEmptyView;
    private PullToRefreshListView discharged_list;
    private ListView listView;
    private Pager mPager;
    /**
     * Must be set before initView runs, because initData sends the first request with this value;
     * left as is, requests carry an empty status.
     */
    private String statusStr = "";

    public DischargedFragment() {
    }

    public void setStatusStr(String pStatusStr){
        statusStr = pStatusStr;
    }

    @Override
    public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_discharged, container, false);
        return rootView;
    }

    @Override
    public void initView() {

        discharged_list = (PullToRefreshListView) rootView.findViewById(R.id.discharged_list);
        // The pull-to-refresh widget wraps a plain ListView; clicks and the adapter are attached
        // to that inner list.
        listView = discharged_list.getRefreshableView();
        listView.setOnItemClickListener(this);
        mEmptyView = rootView.findViewById(R.id.nodata_order_lin);
        rootView.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                List<Object> monitorArgs = new ArrayList<>();
                monitorArgs.add(pView);
                // MobileDispatcher.monitorListener gets the listener's arguments and the method
                // signature before the click itself is handled.
                MobileDispatcher.monitorListener(monitorArgs, "com/velmetia/site/activity/fragment/DischargedFragment$1",
                        "onClick", "onClick(Landroid/view/View;)V");
                startActivity(new Intent(getContext(),SearchDischargedActivity.class));
            }
        });
        initData();
    }

    private void initData() {

        adapter = new DischargedListItemAdapter(getContext());
        mPager = new Pager(adapter);
        listView.setAdapter(adapter);
        presenter = new DischargedListPresenter(getContext(),this);
        // Initial load for the current status; the scroll and refresh listeners below are set
        // after it and depend on presenter and mPager existing.
        presenter.getDischargeds(statusStr,true,"");
        discharged_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView pAbsListView, int scrollState) {
                // getCount includes the header row, so with 10 orders the count is 11 and the end
                // is reached when the last visible position is 10.
                if (scrollState == SCROLL_STATE_IDLE && pAbsListView.getLastVisiblePosition() == pAbsListView.getCount()-1){
                    // The pager's loading flag blocks a second page request while one is pending.
                    // onGetDischargedMore and onGetDischargedError clear it.
                    if (!mPager.isLoading()) {
                        presenter.getDischargeds(mPager.getNextPageWithHeader(),statusStr,"");
                        mPager.setLoadingState(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView pAbsListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // A pull gesture calls onRefresh, which reloads through refresh().
        discharged_list.setOnRefreshListener(this);
    }

    /**
     * Reloads the list for the current statusStr. The result arrives in onGetDischarged and
     * replaces all rows.
     */
    private void refresh() {

        presenter.getDischargeds(statusStr, "");
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void showProgressDialog(String tips) {

    }

    @Override
    public void dismissProgressDialog() {

    }

    @Override
    public void onGetDischarged(DischardgedListResult repairListEntity) {
        if (discharged_list != null) {
            // The refresh indicator is closed after 1000 ms on the view's thread, not at once,
            // while the rows below update immediately.
            discharged_list.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MobileDispatcher.IxnodorThreadStart();
                    discharged_list.onRefreshComplete();
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                }
            }, 1000);
            // A null result, a null record list and an empty list all take the else branch,
            // clearing the rows and showing the empty view.
            if (repairListEntity != null && repairListEntity .getRecordList() != null && repairListEntity.getRecordList().size() > 0) {
                adapter.replaceAll(repairListEntity.getRecordList());
                mEmptyView.setVisibility(View.GONE);
            } else {
                adapter.clear();
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onGetDischargedMore(DischardgedListResult repairListEntity) {
        if (discharged_list != null ) {

            // Clearing the flag lets the next scroll to the end request another page; a null
            // record list appends nothing.
            mPager.setLoadingState(false);
            if (repairListEntity != null && repairListEntity.getRecordList() != null) {
                adapter.addAll(repairListEntity.getRecordList());
            }
        }
    }

    @Override
    public void onGetDischargedError(DabaiError pError){
        if (discharged_list != null ) {
            discharged_list.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MobileDispatcher.IxnodorThreadStart();
                    discharged_list.onRefreshComplete();
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                }
            }, 1000);
            mPager.setLoadingState(false);
            // The error message is shown as a toast; the empty view appears only when no rows are
            // loaded, so rows from earlier pages stay visible after a failed page load.
            ToastOfJH.showToast(mActivity,pError.message);
            if(adapter.getCount() <= 0){
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> pAdapterView, View pView, int position, long id) {
        List<Object> monitorArgs = new ArrayList<>();
        monitorArgs.add(pAdapterView);
        monitorArgs.add(pView);
        monitorArgs.add(Integer.valueOf(position));
        monitorArgs.add(Long.valueOf(id));
        MobileDispatcher.monitorListener(monitorArgs, "com/velmetia/site/activity/fragment/DischargedFragment",
                "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        // Click positions count the pull-to-refresh header row, so the adapter index is one less.
        // For example, tapping the first order gives position 1 and index 0.
        DischargedOrder repairEntity = adapter.getItem(position - 1);

    	// The slip id is put into the query string as is, and AppSetting.getFullUrl turns the
    	// relative path into the address WebViewActivity loads.
    	String entrySlipId = repairEntity.getEntrySlipId();

        String url = "/imapi/h5/index.html?entrySlipId="+entrySlipId+"&login=[login]#!/bexitDetail";
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("HTML_URL", AppSetting.getFullUrl(url));
        // Only the CHECK_DONE list waits for a result, so only it can reload when the detail page
        // returns.
        if ("CHECK_DONE".equals(statusStr)) {
            startActivityForResult(intent, 17653);
        }else{
        	startActivity(intent);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// The list reloads only when the returned result code equals the request code 17653; any
    	// other result leaves the rows as they are.
    	if (requestCode == 17653 && resultCode == 17653) {
    		refresh();
    	}
    }
}
