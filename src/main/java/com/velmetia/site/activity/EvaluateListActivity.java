/*
 * Lists orders fetched through EvaluatedOrderPresenter, filtered by a repair type, scores and a
 * time range read from the launching intent, with pull-to-refresh and loading more on scroll.
 * initData builds the adapter, a Pager over it and the presenter, then asks for the first page.
 * The presenter answers through onGetMyOrdersList, which replaces the rows, onGetMyOrdersListMore,
 * which appends them, or onGetMyOrdersError. The Pager's loading flag is shared: the scroll
 * listener sets it when it requests the next page and the callbacks clear it when they handle a
 * result. Tapping a row opens that order's detail in WebViewActivity.
 */
package com.velmetia.site.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.MyOrderListAdapter;
import com.velmetia.site.activity.iview.IMyOrdersView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.MyOrderEntity;
import com.velmetia.site.entity.MyOrderListEntity;
import com.velmetia.site.entity.Pager;
import com.velmetia.site.entity.RepairStatus;
import com.velmetia.site.entity.RepairType;
import com.velmetia.site.presenter.EvaluatedOrderPresenter;
import com.velmetia.site.util.ClientInfo;
import com.velmetia.site.util.ObjectUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's order-operation listener with empty methods only; list data arrives
 * from the presenter through the IMyOrdersView callbacks.
 */
public class EvaluateListActivity extends BaseActivity implements MyOrderListAdapter.OnMyOrdersOperatedListener, IMyOrdersView, AdapterView.OnItemClickListener {
    @Bind(R.id.my_order_list_listView)
    PullToRefreshListView pullToRefreshListView;
    @Bind(R.id.nodata_order_lin)
    View emptyView;

    MyOrderListAdapter myOrderListAdapter;

    EvaluatedOrderPresenter myOrderPresenter;

    /**
     * Stays ALL in this class, and its status code goes into every order request.
     */
    RepairStatus repairStatus = RepairStatus.ALL;
    private String repairType = "";
    private String scores;
    private String startTime = "";
    private String endTime = "";
    /**
     * Holds the paging position and the in-flight flag that stops the scroll listener from issuing
     * a second load before a callback answers.
     */
    Pager mPager;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_evaluate_list);
        // Binding must come before initData, which dereferences both bound views.
        ButterKnife.bind(this);
        initToolbar();
        initData();
    }

    private void initData() {

        // getStringExtra returns null for a missing extra, so these assignments can replace the
        // empty-string defaults with null before they reach the presenter.
        repairType = getIntent().getStringExtra("repairType");
        scores = getIntent().getStringExtra("scores");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");

        myOrderListAdapter = new MyOrderListAdapter(this);
        myOrderListAdapter.setMyOrdersListener(this);
        // The pager wraps the adapter, so it is created after the adapter and before any load is
        // requested.
        mPager = new Pager(myOrderListAdapter);
        pullToRefreshListView.setAdapter(myOrderListAdapter);

        myOrderPresenter = new EvaluatedOrderPresenter(this, this);
        // The first load uses the overload with a trailing boolean set to true; its answer is
        // expected in onGetMyOrdersList.
        myOrderPresenter.getMyOrder(repairType, repairStatus.getStatusCode(), true, scores, startTime, endTime);

        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Load the next page once scrolling stops at the last item
                if (scrollState == SCROLL_STATE_IDLE && !mPager.isLoading() && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    // Footer progress stays visible until a response or an error hides it.
                    myOrderListAdapter.showIndeterminateProgress(true);
                    myOrderPresenter.getMyOrder(mPager.getNextPageWithHeader(), repairType, repairStatus.getStatusCode(), scores, startTime, endTime);
                    // Set once the next-page request is issued, so further idle events at the
                    // bottom do nothing until a callback clears it.
                    mPager.setLoadingState(true);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        pullToRefreshListView.setOnItemClickListener(this);
    }

    private void initToolbar() {
        String title = getIntent().getStringExtra("title");
        setToolBarTitle(title);
        // The toolbar's back arrow records the click and then closes the screen.
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Object> list = new ArrayList<>();
                list.add(view);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/EvaluateListActivity$2",
                        "onClick", "onClick(Landroid/view/View;)V");
                finish();
            }
        });
    }

    @Override
    public void OnCancelTakenOrder(MyOrderEntity myOrderEntity) {

    }

    @Override
    public void OnCompleteService(MyOrderEntity myOrderEntity) {

    }

    @Override
    public void OnPay(MyOrderEntity myOrderEntity) {

    }

    @Override
    public void OnHomeRepairPay(MyOrderEntity myOrderEntity) {

    }

    @Override
    public void onGetMyOrdersList(MyOrderListEntity myOrderList) {
        // A null response does nothing here, so the refresh header, footer progress and loading
        // flag stay as they were.
        if (myOrderList!=null&&!ObjectUtils.isEquals(pullToRefreshListView, null) && !ObjectUtils.isEquals(myOrderListAdapter, null)) {
            pullToRefreshListView.onRefreshComplete();
            myOrderListAdapter.showIndeterminateProgress(false);
            mPager.setLoadingState(false);
            // Example: a response with 10 records replaces the whole list and hides the empty
            // view; one with no records clears the list and shows the empty view.
            if (myOrderList != null && myOrderList.getRecordList() != null && myOrderList.getRecordList().size() > 0) {
                myOrderListAdapter.replaceAll(myOrderList.getRecordList());
                emptyView.setVisibility(View.GONE);
            } else {
                myOrderListAdapter.clear();
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onGetMyOrdersListMore(MyOrderListEntity myOrderList) {
        if (pullToRefreshListView != null) {
            pullToRefreshListView.onRefreshComplete();
            myOrderListAdapter.showIndeterminateProgress(false);
            mPager.setLoadingState(false);
            // Records are appended after those already shown; an empty page adds nothing but still
            // clears the loading flag, so reaching the end again requests once more.
            if (myOrderList != null && myOrderList.getRecordList() != null && myOrderList.getRecordList().size() > 0)
                myOrderListAdapter.addAll(myOrderList.getRecordList());
        }
    }

    @Override
    public void onGetMyOrdersListReplace(MyOrderListEntity myOrderList) {

    }


    @Override
    public void onGetMyOrdersError(DabaiError pError) {
        // The toast is shown even when the list view is already gone.
        ToastOfJH.showToast(mActivity, pError.message);
        if (pullToRefreshListView != null) {
            pullToRefreshListView.onRefreshComplete();
            myOrderListAdapter.showIndeterminateProgress(false);
            mPager.setLoadingState(false);
        }
    }

    @Override
    public void obHomeRepairPay(MyOrderEntity myOrderEntity) {

    }


    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down gesture reloads with the filters stored from the intent.
        refresh();
    }

    public void refresh() {
        // Uses the overload without a page argument or boolean flag; the refresh header stays
        // until a callback calls onRefreshComplete.
        myOrderPresenter.getMyOrder(repairType, repairStatus.getStatusCode(), scores, startTime, endTime);
    }


    /**
     * Dialog requests from the presenter are ignored; progress shows only through the
     * pull-to-refresh header and the adapter footer.
     */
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
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        List<Object> list = new ArrayList<>();
        list.add(adapterView);
        list.add(view);
        list.add(Integer.valueOf(position));
        list.add(Long.valueOf(id));
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/EvaluateListActivity", "onItemClick",
                "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");

        // The pull-to-refresh header occupies position 0
        MyOrderEntity myOrderEntity = myOrderListAdapter.getItem(position - 1);
        // Example: tapping position 3 opens the order at adapter index 2.
        String repairId = myOrderEntity.getRepairId();
        // The order's repair-type title is turned back into a type code with
        // RepairType.getByTitle, then the detail page is opened with the order id, app version and
        // repair id.
        WebViewActivity.showCompeteOrderDetail(mActivity,myOrderEntity.getOrderId(),RepairType.getByTitle(myOrderEntity.getRepairType()).getTypeCode(),ClientInfo.getAppVersion(this),repairId);
    }
}
