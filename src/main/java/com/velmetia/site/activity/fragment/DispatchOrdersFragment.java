/*
 * A paged list of dispatch orders for one repair status and repair type, with a today/tomorrow/all
 * filter shown only for the waiting-to-handle status with an empty type code. Views are bound with
 * ButterKnife and the fragment registers with EventBus in createFragmentView, and both are
 * released in onDestroy. initView builds the adapter, pager and presenter and sends the first
 * request; the presenter replies through IMyOrdersView callbacks that replace, append or patch
 * single rows. The adapter forwards order actions (cancel, complete, pay) back here, and tapping a
 * row opens its detail page, after which onResume refetches that row. Every request carries the
 * current type code, status code and appointmentTimeOffset.
 */
package com.velmetia.site.activity.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.DaBaiApplication;
import com.velmetia.site.R;
import com.velmetia.site.activity.ApplyCheckActivity;
import com.velmetia.site.activity.RepairPayActivity;
import com.velmetia.site.activity.WebViewActivity;
import com.velmetia.site.activity.adapter.DispatchOrderListAdapter;
import com.velmetia.site.activity.iview.IMyOrdersView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.MyOrderEntity;
import com.velmetia.site.entity.MyOrderListEntity;
import com.velmetia.site.entity.Pager;
import com.velmetia.site.entity.RepairStatus;
import com.velmetia.site.entity.RepairType;
import com.velmetia.site.entity.event.WebViewJumpParamsEvent;
import com.velmetia.site.presenter.DispatchOrderPresenter;
import com.velmetia.site.util.Constants;
import com.velmetia.site.util.DialogUtil;
import com.velmetia.site.util.ObjectUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is the list's refresh listener, the adapter's operation listener and the row click
 * listener.
 */
public class DispatchOrdersFragment extends BaseFragment implements IMyOrdersView , DispatchOrderListAdapter.OnMyOrdersOperatedListener, AdapterView.OnItemClickListener {
    @Bind(R.id.my_order_list_listView)
    PullToRefreshListView pullToRefreshListView;
    DispatchOrderListAdapter myOrderListAdapter;
    DispatchOrderPresenter myOrderPresenter;
    @Bind(R.id.nodata_order_lin)
    View emptyView;
    String h5Tips;
    Pager mPager;
    @Bind(R.id.ll_order_filter_container)
    RadioGroup ll_order_filter_container;

    /**
     * Set by the filter buttons: empty for all, "0" for today, "1" for tomorrow; it is passed with
     * every order request.
     */
    private String appointmentTimeOffset = "";

    /**
     * Only stores the status; call it before setRepairType, whose visibility rule reads
     * repairStatus.
     */
    public void setRepairStatus(RepairStatus pStatus){
        this.repairStatus = pStatus;
    }
    public void setRepairType(RepairType pRepairType){
        this.repairType = pRepairType;
        // The null checks let this run before the views are bound; initView applies the same
        // visibility rule once they exist.
        if (repairType.getTypeCode().equals("") && repairStatus.getStatusCode().equals("WAITE_HANDLE") && ll_order_filter_container != null){
            ll_order_filter_container.setVisibility(View.VISIBLE);
        }
        else if(  ll_order_filter_container != null){
            ll_order_filter_container.setVisibility(View.GONE);
        }
    }

    public void setH5Tips(String h5Tips){
        this.h5Tips = h5Tips;
    }

    /**
     * Both default to ALL, so a fragment given neither setter lists every type and status.
     */
    RepairStatus repairStatus = RepairStatus.ALL;
    RepairType repairType = RepairType.ALL;

    @Override
    public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_order_list,container,false);
        ButterKnife.bind(this, rootView);
        // Registration makes onEvent receive WebViewJumpParamsEvent posts until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a row was opened, returning to the screen refetches data for the clicked position
        // once and clears the flag so later resumes do not repeat it.
        if (myOrderPresenter != null && isItemClicked){
            isItemClicked = false;
            myOrderPresenter.getMyOrder(currClickItem,repairType.getTypeCode(),repairStatus.getStatusCode(),true ,appointmentTimeOffset);
        }
    }

    /**
     * currClickItem holds the raw click position, header row included, set in onItemClick and read
     * by onResume and onGetMyOrdersListReplace.
     */
    private boolean isItemClicked = false;
    private int currClickItem = 1;

    @Override
    public void initView() {
        if (repairType.getTypeCode().equals("") && repairStatus.getStatusCode().equals("WAITE_HANDLE")){
            ll_order_filter_container.setVisibility(View.VISIBLE);
        }
        else{
            ll_order_filter_container.setVisibility(View.GONE);
        }
    ll_order_filter_container.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        List<Object> monitorArgs = new ArrayList<>();
        monitorArgs.add(group);
        monitorArgs.add(Integer.valueOf(checkedId));
        MobileDispatcher.monitorListener(monitorArgs,
                "com/velmetia/site/activity/fragment/DispatchOrdersFragment$1", "onCheckedChanged",
                "onCheckedChanged(Landroid/widget/RadioGroup;I)V");
        // Any other checked id keeps the previous offset, and the list is still reloaded with it.
        switch (checkedId){
          case R.id.cb_all:
            appointmentTimeOffset = "";
            break;
          case R.id.cb_today:
            appointmentTimeOffset = "0";
            break;
          case R.id.cb_tomorrow:
            appointmentTimeOffset = "1";
            break;
        }
          myOrderPresenter.getMyOrder(repairType.getTypeCode(),repairStatus.getStatusCode(),true ,appointmentTimeOffset);
      }
    });



        // The adapter gets this fragment as its listener, so the OnCancelTakenOrder,
        // OnCompleteService, OnPay and OnHomeRepairPay callbacks run here.
        myOrderListAdapter = new DispatchOrderListAdapter(getActivity());
        myOrderListAdapter.setMyOrdersListener(this);
        mPager = new Pager(myOrderListAdapter);
        pullToRefreshListView.setAdapter(myOrderListAdapter);
        myOrderPresenter = new DispatchOrderPresenter(getActivity(),this);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops with the last row visible and no page load is in flight, the
                // footer progress is shown and the next page is requested.
                if (scrollState == SCROLL_STATE_IDLE && !mPager.isLoading() && view.getLastVisiblePosition() == view.getCount()-1){
                    // The footer progress is hidden again by each result and error callback.
                    myOrderListAdapter.showIndeterminateProgress(true);
                    myOrderPresenter.getMyOrder(mPager.getNextPageWithHeader(),repairType.getTypeCode(),repairStatus.getStatusCode(),appointmentTimeOffset);
                    mPager.setLoadingState(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        pullToRefreshListView.setOnItemClickListener(this);
        // First full load with the filter offset still at its initial value.
        myOrderPresenter.getMyOrder(repairType.getTypeCode(),repairStatus.getStatusCode(),true,appointmentTimeOffset);
    }

    @Override
    public void onGetMyOrdersList(MyOrderListEntity myOrderList) {
        // A null list changes nothing; the null checks on the list view and adapter skip the
        // update once the views are unbound.
        if (myOrderList != null) {
            if (!ObjectUtils.isEquals(pullToRefreshListView, null) && !ObjectUtils.isEquals(myOrderListAdapter, null)) {

                // The refresh indicator closes after 1000 ms; the runnable rechecks the field
                // because the view may be unbound by then.
                pullToRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MobileDispatcher.IxnodorThreadStart();
                        if (pullToRefreshListView != null){
                            pullToRefreshListView.onRefreshComplete();
                        }
                        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                    }
                }, 1000);

                myOrderListAdapter.showIndeterminateProgress(false);
                mPager.setLoadingState(false);
                // An empty or missing record list clears the rows and shows the empty view.
                if(myOrderList != null && myOrderList.getRecordList() != null && myOrderList.getRecordList().size() > 0){
                    myOrderListAdapter.replaceAll(myOrderList.getRecordList());
                    emptyView.setVisibility(View.GONE);
                }
                else{
                    myOrderListAdapter.clear();
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onGetMyOrdersListMore(MyOrderListEntity myOrderList) {
        if (pullToRefreshListView != null) {
            pullToRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MobileDispatcher.IxnodorThreadStart();
                    if (pullToRefreshListView != null) {
                        pullToRefreshListView.onRefreshComplete();
                    }
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                }
            }, 1000);

            myOrderListAdapter.showIndeterminateProgress(false);
            mPager.setLoadingState(false);
            // Pages with no records append nothing, but the loading flag is cleared above so
            // scrolling can request again.
            if (myOrderList != null && myOrderList.getRecordList() != null && myOrderList.getRecordList().size() > 0) {
                myOrderListAdapter.addAll(myOrderList.getRecordList());
            }
        }
    }

    @Override
    public void onGetMyOrdersListReplace(MyOrderListEntity myOrderList) {
        if (pullToRefreshListView != null) {
            pullToRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MobileDispatcher.IxnodorThreadStart();
                    if (pullToRefreshListView != null) {
                        pullToRefreshListView.onRefreshComplete();
                    }
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                }
            }, 1000);
            myOrderListAdapter.showIndeterminateProgress(false);
            if (myOrderList != null && myOrderList.getRecordList() != null && myOrderList.getRecordList().size() > 0) {
                // position of the clicked item inside its page of ten
                int recordIndex = currClickItem % 10 - 1;
                // The record is chosen by position in its page of ten; for example, a click at
                // position 13 gives 13 % 10 - 1 = 2 and replaces adapter row 12, while position 20
                // gives -1 and takes record 9.
                myOrderListAdapter.set(currClickItem-1,myOrderList.getRecordList().get(recordIndex < 0 ? 9 : recordIndex));
            }
        }
    }

    @Override
    public void onGetMyOrdersError(DabaiError pError) {
        // The toast uses the application context, so it shows even when the fragment's views are
        // gone.
        ToastOfJH.showToast(DaBaiApplication.getInstance(),pError.message);
        if (pullToRefreshListView == null)
            return;
        // Unlike the success paths, the refresh indicator closes here at once, without the 1000 ms
        // delay.
        pullToRefreshListView.onRefreshComplete();
        myOrderListAdapter.showIndeterminateProgress(false);
        mPager.setLoadingState(false);
    }

    @Override
    public void obHomeRepairPay(MyOrderEntity myOrderEntity) {

    }


    /**
     * Called through EventBus while registered; shows the event's tips and reloads the list.
     */
    public void onEvent( WebViewJumpParamsEvent pEvent){
        ToastOfJH.showToast(mActivity,pEvent.getTips());
        refresh();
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
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        refresh();
    }

    /**
     * Reloads with the current type, status and filter offset; pull-to-refresh, onEvent and
     * activity results all come here.
     */
    public void refresh(){
        myOrderPresenter.getMyOrder(repairType.getTypeCode(),repairStatus.getStatusCode(),appointmentTimeOffset);
    }

    @Override
    public void OnCancelTakenOrder(final MyOrderEntity myOrderEntity) {
        // Confirmation dialog; only the first button's listener cancels the order, and the second
        // does nothing.
        DialogUtil.showDialog(mActivity, "提示", "您确认要取消这个接单吗？", "取消", "不取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The order's own type title is turned into a type code with
                // RepairType.getByTitle, and the list's filter codes are passed along as well.
                myOrderPresenter.CacelTakenOrder(myOrderEntity.getRepairId(), RepairType.getByTitle(myOrderEntity.getRepairType()).getTypeCode(), repairType.getTypeCode(), repairStatus.getStatusCode(),appointmentTimeOffset);
                // Right after the cancel request, page 1 is requested again and the success toast
                // is shown without waiting for a presenter reply.
                myOrderPresenter.getMyOrder(1, repairType.getTypeCode(), repairStatus.getStatusCode(),appointmentTimeOffset);
                ToastOfJH.showToast(mActivity, "取消接单成功");
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    @Override
    public void OnCompleteService(MyOrderEntity myOrderEntity) {

        Intent intent = new Intent(mActivity, ApplyCheckActivity.class);
        intent.putExtra("applyCheckId", myOrderEntity.getRepairId());
        intent.putExtra("repairType", myOrderEntity.getRepairType());
        // Started from the host activity, so Android delivers its result to the activity's
        // onActivityResult rather than to this fragment's.
        mActivity.startActivityForResult(intent, Constants.RESULT.APPLY_CHECK);
    }

    @Override
    public void OnPay(MyOrderEntity myOrderEntity) {
        Intent intent = new Intent(mActivity, RepairPayActivity.class);
        intent.putExtra("orderId", myOrderEntity.getOrderId());
        // Request code 2 is matched in onActivityResult, which refreshes the list when payment
        // returns RESULT_OK.
        startActivityForResult(intent, 2);
        myOrderListAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnHomeRepairPay(final MyOrderEntity myOrderEntity) {
        // The entity is handed to the presenter with the codes it needs to pay and reload with the
        // current filters.
        myOrderPresenter.homeRepairPay(myOrderEntity.getRepairId(), RepairType.getByTitle(myOrderEntity.getRepairType()).getTypeCode(), repairType.getTypeCode(), repairStatus.getStatusCode(),myOrderEntity,appointmentTimeOffset);
    }

    public DispatchOrderPresenter getMyOrderPresenter(){
        return myOrderPresenter;
    }

    public RepairStatus getRepairStatus(){
        return repairStatus;
    }

    @Override

    public void onItemClick(AdapterView<?> pAdapterView, View pView, int pI, long pL) {
        List<Object> monitorArgs = new ArrayList<>();
        monitorArgs.add(pAdapterView);
        monitorArgs.add(pView);
        monitorArgs.add(Integer.valueOf(pI));
        monitorArgs.add(Long.valueOf(pL));
        MobileDispatcher.monitorListener(monitorArgs, "com/velmetia/site/activity/fragment/DispatchOrdersFragment",
                "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");

        currClickItem = pI;
        isItemClicked = true;
        // The click position counts the pull-to-refresh header, so the adapter index is one less;
        // position 1 is the first order.
        MyOrderEntity myOrderEntity = myOrderListAdapter.getItem(currClickItem - 1);
        myOrderEntity.getRepairId();
        WebViewActivity.showDispatchOrderDetil(mActivity,myOrderEntity.getOrderId(), myOrderEntity.getRepairId(),RepairType.getByTitle(myOrderEntity.getRepairType()).getTypeCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 2 and 1 both reload on RESULT_OK; other codes or results leave the list unchanged.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK){
            refresh();
        }
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }
}
