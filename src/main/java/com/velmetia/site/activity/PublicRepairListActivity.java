/*
 * Loads repair records for the phone number and provider id passed in the launching intent, shows
 * them in a pull-to-refresh list, and opens a record's detail page on tap.
 * PublicRepairListPresenter fetches pages and answers through the IMyOrdersView callbacks:
 * onGetMyOrdersList replaces the whole list, onGetMyOrdersListMore appends a page, and
 * onGetMyOrdersError ends any pending load. Pager wraps the adapter and holds a loading flag. The
 * scroll listener sets that flag when it asks for the next page, and the callbacks clear it. Views
 * must be looked up before initData issues the first request, because each callback writes to
 * them.
 */
package com.velmetia.site.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.DaBaiApplication;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.MyselfOrderListAdapter;
import com.velmetia.site.activity.iview.IMyOrdersView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.MyOrderEntity;
import com.velmetia.site.entity.MyOrderListEntity;
import com.velmetia.site.entity.Pager;
import com.velmetia.site.entity.RepairType;
import com.velmetia.site.presenter.PublicRepairListPresenter;
import com.velmetia.site.util.ClientInfo;
import com.velmetia.site.util.ObjectUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.List;

public class PublicRepairListActivity extends BaseActivity implements  IMyOrdersView ,AdapterView.OnItemClickListener, MyselfOrderListAdapter.OnMyOrdersOperatedListener {

    private PullToRefreshListView my_order_list_listView;
    private MyselfOrderListAdapter myOrderListAdapter;
    /**
     * Marked as loading while a next-page request is out, so further idle scroll events at the
     * bottom do not issue it again.
     */
    private Pager mPager;
    /**
     * Shown only when a first-page result holds no records; appended pages never change it.
     */
    private View emptyView;
    private PublicRepairListPresenter mPresenter;
    /**
     * Both come from the intent extras in initData and go unchanged into every request, whether
     * first page, refresh or next page.
     */
    private String repairPhone;
    private String providerId;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_public_repair_list);
        initToolBar();
        getViewPointers();
        // initData runs last because its request can answer through callbacks that use the list,
        // adapter, pager and empty view set up by getViewPointers.
        initData();
    }

    private void getViewPointers() {
        emptyView = findViewById(R.id.nodata_order_lin);
        my_order_list_listView = (PullToRefreshListView) findViewById(R.id.my_order_list_listView);
        myOrderListAdapter = new MyselfOrderListAdapter(this);
        myOrderListAdapter.setMyOrdersListener(this);
        mPager = new Pager(myOrderListAdapter);
        my_order_list_listView.setAdapter(myOrderListAdapter);
        // Pull-down is handled by onRefresh, which asks for page 1 again.
        my_order_list_listView.setOnRefreshListener(this);
        my_order_list_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    //已经滑到底部，需要加载下一页的数据
                    if (!mPager.isLoading() && view.getLastVisiblePosition() == view.getCount() - 1) {
                        myOrderListAdapter.showIndeterminateProgress(true);
                        mPresenter.getPublicRepairList(mPager.getNextPageWithHeader(),repairPhone,providerId);
                        // Cleared again by whichever callback answers, on success or on error.
                        mPager.setLoadingState(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        my_order_list_listView.setOnItemClickListener(this);
    }

    private void initData() {
        repairPhone = getIntent().getStringExtra("repairPhone");
        providerId = getIntent().getStringExtra("providerId");
        mPresenter = new PublicRepairListPresenter(getApplicationContext(),this);
        // Page 1 is the first request; its answer arrives in onGetMyOrdersList.
        mPresenter.getPublicRepairList(1,repairPhone,providerId);
    }

    /**
     * 初始化toolbar
     */
    private void initToolBar() {
        setToolBarTitle("自报记录");
        setToolBarCloseOnNevigationClick(true);
    }

    @Override
    public void onGetMyOrdersList(MyOrderListEntity myOrderList) {
        // A null result, or views not yet set, leaves the refresh header, the bottom progress and
        // the loading flag as they are.
        if(myOrderList != null &&
                !ObjectUtils.isEquals(my_order_list_listView, null) &&
                !ObjectUtils.isEquals(myOrderListAdapter, null)) {

            // Ends both the pull-down indicator and the bottom progress, since this callback can
            // answer either a refresh or the first load.
            my_order_list_listView.onRefreshComplete();
            myOrderListAdapter.showIndeterminateProgress(false);
            mPager.setLoadingState(false);

            if(myOrderList != null
                    && myOrderList.getRecordList() != null
                    && myOrderList.getRecordList().size() > 0) {
                // replaceAll swaps in the new records, so a refresh drops pages appended earlier.
                myOrderListAdapter.replaceAll(myOrderList.getRecordList());
                emptyView.setVisibility(View.GONE);
            } else {
                // An empty or missing record list clears the old rows and shows the empty view.
                myOrderListAdapter.clear();
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onGetMyOrdersListMore(MyOrderListEntity myOrderList) {
        if(my_order_list_listView != null) {

            my_order_list_listView.onRefreshComplete();
            myOrderListAdapter.showIndeterminateProgress(false);
            mPager.setLoadingState(false);

            if(myOrderList != null
                    && myOrderList.getRecordList() != null
                    && myOrderList.getRecordList().size() > 0) {
                // An empty next page adds nothing and leaves both the list and the empty view as
                // they were.
                myOrderListAdapter.addAll(myOrderList.getRecordList());
            }
        }
    }

    @Override
    public void onGetMyOrdersListReplace(MyOrderListEntity pMyOrderList) {

    }

    @Override
    public void obHomeRepairPay(MyOrderEntity pOrder) {

    }

    @Override
    public void onGetMyOrdersError(DabaiError pError) {
        // Indicators and the loading flag are reset before the toast, so a failed next-page load
        // can be retried by scrolling to the bottom again.
        if(my_order_list_listView != null) {
            my_order_list_listView.onRefreshComplete();
            myOrderListAdapter.showIndeterminateProgress(false);
            mPager.setLoadingState(false);
        }
        ToastOfJH.showToast(DaBaiApplication.getInstance(),pError.message);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Refresh always restarts at page 1 with the same phone and provider id, and the answer
        // replaces the list through onGetMyOrdersList.
        mPresenter.getPublicRepairList(1,repairPhone,providerId);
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
    public void OnCancelTakenOrder(MyOrderEntity pOrder) {

    }

    @Override
    public void OnCompleteService(MyOrderEntity pOrder) {

    }

    @Override
    public void OnPay(MyOrderEntity pOrder) {

    }

    @Override
    public void OnHomeRepairPay(MyOrderEntity pOrder) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Packs the click arguments, boxing the int and the long, and passes them to
        // MobileDispatcher with the class, method name and signature before the click is handled.
        List<Object> list = new ArrayList<>();
        list.add(parent);
        list.add(view);
        list.add(Integer.valueOf(position));
        list.add(Long.valueOf(id));
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PublicRepairListActivity", "onItemClick",
                "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
         // 获取当前点击的报修记录单
        MyOrderEntity tMyOrderEntity = myOrderListAdapter.getItem(position - 1);
        String tRepairId = tMyOrderEntity.getRepairId();

        // The record is read at position - 1 because the list's position counts the refresh header
        // row ahead of the adapter rows. The record's order id, the type code looked up from its
        // repair type title, the app version and the repair id go to WebViewActivity, which opens
        // the detail page.
        WebViewActivity.showPublicRepairOrderDetail(mActivity,tMyOrderEntity.getOrderId(), RepairType.getByTitle(tMyOrderEntity.getRepairType()).getTypeCode(), ClientInfo.getAppVersion(this),tRepairId);
    }
}
