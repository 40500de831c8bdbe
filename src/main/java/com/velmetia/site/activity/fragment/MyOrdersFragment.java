/*
 * Shows a paged list of repair orders filtered by a repair type, a repair status and an optional
 * appointment-day offset, and hands order actions to a presenter. initView builds the adapter,
 * pager and MyOrderPresenter, wires the radio filter, pull-to-refresh, scroll paging and row
 * clicks, then requests the first load. The presenter answers through the IMyOrdersView callbacks,
 * which fill, extend or patch the adapter and reset the loading indicators. repairType,
 * repairStatus and appointmentTimeOffset are shared state read by every request, so the setters
 * change what later requests ask for. A row click opens a detail page and flags a single-row
 * reload for the next onResume, while EventBus events and activity results trigger a full refresh.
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
import com.velmetia.site.activity.adapter.MyOrderListAdapter;
import com.velmetia.site.activity.iview.IMyOrdersView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.MyOrderEntity;
import com.velmetia.site.entity.MyOrderListEntity;
import com.velmetia.site.entity.Pager;
import com.velmetia.site.entity.RepairStatus;
import com.velmetia.site.entity.RepairType;
import com.velmetia.site.entity.event.WebViewJumpParamsEvent;
import com.velmetia.site.presenter.MyOrderPresenter;
import com.velmetia.site.util.ClientInfo;
import com.velmetia.site.util.Constants;
import com.velmetia.site.util.DialogUtil;
import com.velmetia.site.util.ObjectUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view, the adapter's order-action listener and the row click listener,
 * and its onRefresh is registered for pull-to-refresh in initView.
 */
public class MyOrdersFragment extends BaseFragment implements IMyOrdersView, MyOrderListAdapter.OnMyOrdersOperatedListener, AdapterView.OnItemClickListener {

    @Bind(R.id.nodata_order_lin)
    View emptyView;
    @Bind(R.id.ll_order_filter_container)
    RadioGroup ll_order_filter_container;
    @Bind(R.id.my_order_list_listView)
    PullToRefreshListView pullToRefreshListView;
    String h5Tips;
    MyOrderListAdapter myOrderListAdapter;
    MyOrderPresenter myOrderPresenter;
    Pager mPager;
    /**
     * Day filter sent with every request: empty for cb_all, "0" for cb_today and "1" for
     * cb_tomorrow, as set by the radio group listener.
     */
    private String appointmentTimeOffset = "";

    /**
     * Changing the status alone does not update the filter bar; setRepairType reads the current
     * status, so set the status first when changing both.
     */
    public void setRepairStatus(RepairStatus repairStatus) {
        this.repairStatus = repairStatus;
    }

    RepairStatus repairStatus = RepairStatus.ALL;

    public void setRepairType(RepairType repairType) {
        this.repairType = repairType;
        // The day filter bar shows only when the type code is empty and the status code is
        // WAITE_HANDLE; a non-empty type code hides it whatever the status.
        if ((!repairType.getTypeCode().equals("")) || (!repairStatus.getStatusCode().equals("WAITE_HANDLE"))) {
            // The null check lets this run before the views are bound, in which case initView
            // applies the same rule later.
            if (ll_order_filter_container != null)
                ll_order_filter_container.setVisibility(View.GONE);
        } else {
            if (ll_order_filter_container != null)
                ll_order_filter_container.setVisibility(View.VISIBLE);
        }
    }

    RepairType repairType = RepairType.ALL;

    public void setH5Tips(String h5Tips) {
        this.h5Tips = h5Tips;
    }


    @Override
    public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_order_list, container, false);
        ButterKnife.bind(this, rootView);
        // Registration lets onEvent receive WebViewJumpParamsEvent; onDestroy undoes it.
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
        // The presenter is null until initView has run, so resumes before then do nothing. After a
        // row's detail page, this reloads with the clicked position passed first, and clearing the
        // flag keeps later resumes from repeating it.
        if (myOrderPresenter != null) {
            if (isItemClicked) {
                isItemClicked = false;
                myOrderPresenter.getMyOrder(
                        currClickItem,
                        repairType.getTypeCode(),
                        repairStatus.getStatusCode(),
                        true, appointmentTimeOffset);
            }
        }

    }

    @Override
    public void initView() {
        // Same visibility rule as setRepairType; the bound views must exist by now, so there is no
        // null check here.
        if ((!repairType.getTypeCode().equals("")) || (!repairStatus.getStatusCode().equals("WAITE_HANDLE"))) {
            ll_order_filter_container.setVisibility(View.GONE);
        } else {
            ll_order_filter_container.setVisibility(View.VISIBLE);
        }
        ll_order_filter_container.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                List<Object> list = new ArrayList<>();
                list.add(group);
                list.add(Integer.valueOf(checkedId));
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/fragment/MyOrdersFragment$1",
                        "onCheckedChanged", "onCheckedChanged(Landroid/widget/RadioGroup;I)V");
                // Ids other than the three buttons keep the previous offset but still trigger the
                // reload below.
                switch (checkedId) {
                    case R.id.cb_all:
                        appointmentTimeOffset = "";
                        break;
                    case R.id.cb_today:
                        appointmentTimeOffset = "0";
                        break;
                    case R.id.cb_tomorrow:
                        appointmentTimeOffset = "1";
                        break;
                    default:
                        break;
                }
                // Each filter change reloads with the same four-argument call that initView uses
                // for the first load.
                myOrderPresenter.getMyOrder(
                        repairType.getTypeCode(),
                        repairStatus.getStatusCode(),
                        true, appointmentTimeOffset);
            }
        });
        myOrderListAdapter = new MyOrderListAdapter(getActivity());
        myOrderListAdapter.setMyOrdersListener(this);
        mPager = new Pager(myOrderListAdapter);
        pullToRefreshListView.setAdapter(myOrderListAdapter);
        myOrderPresenter = new MyOrderPresenter(getActivity(), this);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_IDLE) {
                    // Stopping with the last row in view asks for the next page unless one is in
                    // flight. The footer progress and the loading flag stay until one of the
                    // response callbacks clears them.
                    if (!mPager.isLoading() && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                        myOrderListAdapter.showIndeterminateProgress(true);
                        myOrderPresenter.getMyOrder(mPager.getNextPageWithHeader(), repairType.getTypeCode(),
                                repairStatus.getStatusCode(), appointmentTimeOffset);
                        mPager.setLoadingState(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
        pullToRefreshListView.setOnItemClickListener(this);
        // The first load comes last, after the presenter, pager and adapter it depends on exist.
        myOrderPresenter.getMyOrder(repairType.getTypeCode(), repairStatus.getStatusCode(), true, appointmentTimeOffset);
    }

    @Override
    public void onGetMyOrdersList(MyOrderListEntity myOrderList) {
        // A null list or unbound views drop the response without touching the refresh indicators.
        if (myOrderList == null || ObjectUtils.isEquals(pullToRefreshListView, null) || ObjectUtils.isEquals(myOrderListAdapter, null)) {
            return;
        }
        // Ends both the pull-to-refresh animation and the footer progress, and clears the pager
        // flag so scrolling can request another page.
        pullToRefreshListView.onRefreshComplete();
        myOrderListAdapter.showIndeterminateProgress(false);
        mPager.setLoadingState(false);
        // A non-empty record list replaces the adapter contents; an empty or missing one clears
        // the adapter and shows the empty view.
        if (myOrderList != null && myOrderList.getRecordList() != null && myOrderList.getRecordList().size() > 0) {
            myOrderListAdapter.replaceAll(myOrderList.getRecordList());
            emptyView.setVisibility(View.GONE);
        } else {
            myOrderListAdapter.clear();
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onGetMyOrdersListMore(MyOrderListEntity myOrderList) {
        // After unbind the views are null, so a late response is ignored.
        if (pullToRefreshListView == null)
            return;
        pullToRefreshListView.onRefreshComplete();
        myOrderListAdapter.showIndeterminateProgress(false);
        mPager.setLoadingState(false);
        // An empty page leaves the rows unchanged; with the loading flag cleared, the next idle
        // scroll at the end asks again.
        if (myOrderList != null && myOrderList.getRecordList() != null && myOrderList.getRecordList().size() > 0)
            myOrderListAdapter.addAll(myOrderList.getRecordList());
    }

    @Override
    public void onGetMyOrdersListReplace(MyOrderListEntity myOrderList) {
        if (pullToRefreshListView == null)
            return;
        pullToRefreshListView.onRefreshComplete();
        myOrderListAdapter.showIndeterminateProgress(false);
        // Replaces only the clicked row: with currClickItem 13, index is 2 and adapter row 12 gets
        // record 2; with 20, index is -1, so row 19 gets record 9. Unlike the other callbacks,
        // this one leaves the pager loading flag as it is.
        if (myOrderList != null && myOrderList.getRecordList() != null && myOrderList.getRecordList().size() > 0) {
            // position of the clicked item within its page of 10
            int index = (currClickItem % 10) - 1;
            myOrderListAdapter.set(currClickItem - 1, myOrderList.getRecordList().get(index < 0 ? 9 : index));
        }
    }

    @Override
    public void onGetMyOrdersError(DabaiError pError) {
        // The toast uses the application context, so it still appears after the views are unbound;
        // only the indicator reset is skipped.
        ToastOfJH.showToast(DaBaiApplication.getInstance(), pError.message);
        if (pullToRefreshListView == null)
            return;
        pullToRefreshListView.onRefreshComplete();
        myOrderListAdapter.showIndeterminateProgress(false);
        mPager.setLoadingState(false);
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
     * Pull-to-refresh, the jump event and both handled activity results all reload through this
     * three-argument request with the current filters.
     */
    public void refresh() {
        myOrderPresenter.getMyOrder(repairType.getTypeCode(), repairStatus.getStatusCode(), appointmentTimeOffset);
    }

    /**
     * EventBus calls this for each posted WebViewJumpParamsEvent while the fragment is registered;
     * it shows the event's tips and then reloads.
     */
    public void onEvent(WebViewJumpParamsEvent pEvent) {
        ToastOfJH.showToast(mActivity, pEvent.getTips());
        refresh();
    }

    @Override
    public void OnCancelTakenOrder(final MyOrderEntity myOrderEntity) {
        DialogUtil.showDialog(mActivity, "提示", "您确认要取消这个接单吗？", "取消", "不取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        myOrderPresenter.CacelTakenOrder(myOrderEntity.getRepairId(),
                                RepairType.getByTitle(myOrderEntity.getRepairType()).getTypeCode(), repairType.getTypeCode(),
                                repairStatus.getStatusCode(), appointmentTimeOffset);
                        myOrderPresenter.getMyOrder(
                                1,
                                repairType.getTypeCode(),
                                repairStatus.getStatusCode(), appointmentTimeOffset);
                        ToastOfJH.showToast(mActivity, "取消接单成功");
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }
        );
    }

    @Override
    public void obHomeRepairPay(MyOrderEntity myOrderEntity) {

    }

    @Override
    public void OnCompleteService(MyOrderEntity myOrderEntity) {
        Intent intent = new Intent(mActivity, ApplyCheckActivity.class);
        intent.putExtra("applyCheckId", myOrderEntity.getRepairId());
        intent.putExtra("repairType", myOrderEntity.getRepairType());
        // This is started through the activity, so the APPLY_CHECK result goes to the host
        // activity's onActivityResult, which reloads the pages.
        mActivity.startActivityForResult(intent, Constants.RESULT.APPLY_CHECK);

    }

    @Override
    public void OnPay(MyOrderEntity myOrderEntity) {
        Intent intent = new Intent(mActivity, RepairPayActivity.class);
        intent.putExtra("orderId", myOrderEntity.getOrderId());
        // This is started from the fragment with request code 2, so the result returns to this
        // fragment's onActivityResult, which refreshes on RESULT_OK.
        startActivityForResult(intent, 2);
        myOrderListAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnHomeRepairPay(MyOrderEntity myOrderEntity) {
        myOrderPresenter.homeRepairPay(myOrderEntity.getRepairId(),
                RepairType.getByTitle(myOrderEntity.getRepairType()).getTypeCode(), repairType.getTypeCode(),
                repairStatus.getStatusCode(), myOrderEntity, appointmentTimeOffset);
    }

    public MyOrderPresenter getMyOrderPresenter() {
        return myOrderPresenter;
    }

    public RepairStatus getRepairStatus() {
        return repairStatus;
    }


    /**
     * Set by onItemClick and consumed once by onResume.
     */
    private boolean isItemClicked = false;
    /**
     * List position of the last clicked row, starting at 1; onGetMyOrdersListReplace also uses it
     * to pick the row to patch.
     */
    private int currClickItem = 1;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<Object> list = new ArrayList<>();
        list.add(parent);
        list.add(view);
        list.add(Integer.valueOf(position));
        list.add(Long.valueOf(id));
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/fragment/MyOrdersFragment", "onItemClick",
                "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        // The adapter row is position - 1, so list position 1 opens adapter item 0.
        currClickItem = position;
        isItemClicked = true;
        MyOrderEntity myOrderEntity = myOrderListAdapter.getItem(position - 1);
        String repairId = myOrderEntity.getRepairId();
        WebViewActivity.showCompeteOrderDetail(mActivity, myOrderEntity.getOrderId(), RepairType.getByTitle(myOrderEntity.getRepairType()).getTypeCode(), ClientInfo.getAppVersion(getActivity()), repairId);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 comes from OnPay and code 1 is handled the same way; other codes and
        // results other than RESULT_OK do nothing.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            refresh();
        }
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }


}
