/*
 * Lists compete orders of one repair type and status in a pull-to-refresh list whose orders can be
 * paged, opened and taken. initView requests the first page and wires the adapter's take callback,
 * pull refresh and bottom-of-list paging. The presenter answers through the ICompeteOrderView
 * callbacks. Taking an order goes through a confirmation dialog to the presenter, and a
 * WebViewJumpParamsEvent shows its tips and reloads. The IMainPageView methods do nothing,
 * although each pull also builds a MainPagePresenter with this fragment as its view.
 */
package com.velmetia.site.activity.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.velmetia.site.activity.WebViewActivity;
import com.velmetia.site.activity.adapter.CompeteOrderListAdapter;
import com.velmetia.site.activity.iview.ICompeteOrderView;
import com.velmetia.site.activity.iview.IMainPageView;
import com.velmetia.site.entity.CompeteOrderEntity;
import com.velmetia.site.entity.CompeteOrderListEntity;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.MainPageInfo;
import com.velmetia.site.entity.Pager;
import com.velmetia.site.entity.RepairStatus;
import com.velmetia.site.entity.RepairType;
import com.velmetia.site.entity.event.WebViewJumpParamsEvent;
import com.velmetia.site.presenter.CompeteOrderPresenter;
import com.velmetia.site.presenter.MainPagePresenter;
import com.velmetia.site.util.DialogUtil;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CompeteOrderFragment extends BaseFragment implements ICompeteOrderView,
        AdapterView.OnItemClickListener, IMainPageView {
    CompeteOrderPresenter competeOrderPresenter;
    @Bind(R.id.compete_order_list_listView)
    PullToRefreshListView competeOrderListView;
    CompeteOrderListAdapter competeOrderListAdapter;
    @Bind(R.id.nodata_order_lin)
    View emptyView;
    Pager mPager;
    /**
     * These are the default filters. setRepairType and setStatus change them, and every request
     * reads the current values, so changes made after the view exists only affect later requests.
     */
    RepairStatus mRepairStatus = RepairStatus.WAIT_FOR_PROCESS;
    RepairType repairType = RepairType.HOME_REPAIR;
    /**
     * Shown once as a toast when the view is first set up, and only if it is not blank.
     */
    String h5Tips;
    MainPagePresenter mMainPresenter;

    public void setRepairType(RepairType pPepairType) {
        repairType = pPepairType;
    }

    public void setStatus(RepairStatus pStatus) {
        mRepairStatus = pStatus;
    }

    public void setH5Tips(String h5Tips) {
        this.h5Tips = h5Tips;
    }

    @Override
    public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_compete_order_list, container, false);
        ButterKnife.bind(this, rootView);
        // This runs once per instance, since createFragmentView runs only while rootView is null.
        // It is unregistered in onDestroy, not when the view goes away.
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
    public void initView() {
        competeOrderListAdapter = new CompeteOrderListAdapter(mActivity);
        // A row's take action reaches mOncllick, which asks for confirmation before calling the
        // presenter.
        competeOrderListAdapter.setOnOrderOperatedListener(mOncllick);
        mPager = new Pager(competeOrderListAdapter);
        competeOrderListView.setAdapter(competeOrderListAdapter);

        competeOrderPresenter = new CompeteOrderPresenter(mActivity, this);
        // The first load passes true as a third argument, unlike refresh(), which uses the
        // two-argument form.
        competeOrderPresenter.getCompeteOrder(repairType.getTypeCode(), mRepairStatus.getStatusCode(), true);
        Log.d("h5Tips", "CompeteOrderFragment-->" + h5Tips);
        if (!StringUtils.isBlank(h5Tips)) {
            ToastOfJH.showToast(mActivity, h5Tips);
        }

        // A pull calls onRefresh, which reloads the first page with the current filters.
        competeOrderListView.setOnRefreshListener(this);

        competeOrderListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Requests the next page only when scrolling stops, no request is pending and the
                // last row is visible, header and footer rows included.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (!mPager.isLoading() && view.getLastVisiblePosition() == view.getCount() - 1) {
                        // 加载更多功能的代码
                        competeOrderListAdapter.showIndeterminateProgress(true);
                        // The next page comes from mPager. The footer progress was shown just
                        // before, and a response clears it and the loading flag.
                        competeOrderPresenter.getCompeteOrder(mPager.getNextPageWithHeader(), repairType.getTypeCode(),
                                mRepairStatus.getStatusCode());
                        // Blocks further page requests until onGetCompeteOrderList,
                        // onGetCompeteOrderListMore or onGetCompeteOrderError resets it.
                        mPager.setLoadingState(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        competeOrderListView.setOnItemClickListener(this);

    }

    /**
     * Must run after binding, because emptyView is null until then. It sets a fixed text on the
     * nodata_order_tv view inside it.
     */
    public void setupEmptyView() {
        String emptyViewTips = "目前暂无订单";
        TextView emptyViewTV = ((TextView) emptyView.findViewById(R.id.nodata_order_tv));
        emptyViewTV.setText(emptyViewTips);

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // A new MainPagePresenter is made on each pull, with this fragment as its IMainPageView,
        // and setUsed is the only call made on it. Its callbacks here do nothing.
        mMainPresenter = new MainPagePresenter(this);
        mMainPresenter.setUsed("SNAG_ORDER");
        refresh();
    }

    /**
     * Reloads the first page with the current type and status. Both pull refresh and the web view
     * event call it.
     */
    public void refresh() {
        competeOrderPresenter.getCompeteOrder(repairType.getTypeCode(),
                mRepairStatus.getStatusCode());
    }

    @Override
    public void onGetCompeteOrderList(CompeteOrderListEntity competeOrderList) {
        // Once the view is unbound, the response is dropped.
        if (competeOrderListView != null) {
            competeOrderListView.onRefreshComplete();
            competeOrderListAdapter.showIndeterminateProgress(false);
            mPager.setLoadingState(false);
            // A null or empty list clears the rows and shows emptyView instead of keeping stale
            // rows. Otherwise the rows are replaced and emptyView is hidden.
            if (competeOrderList != null && competeOrderList.getRecordList() != null &&
                    competeOrderList.getRecordList().size() > 0) {
                competeOrderListAdapter.replaceAll(competeOrderList.getRecordList());
                emptyView.setVisibility(View.GONE);
            } else {
                competeOrderListAdapter.clear();
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onGetCompeteOrderListMore(CompeteOrderListEntity competeOrderList) {
        if (competeOrderListView == null) {
            return;
        }
        // Resets the header and the footer together, whichever one was showing.
        competeOrderListView.onRefreshComplete();
        competeOrderListAdapter.showIndeterminateProgress(false);
        mPager.setLoadingState(false);
        // An empty page only ends the loading. Rows are never removed here.
        if (competeOrderList != null && competeOrderList.getRecordList() != null &&
                competeOrderList.getRecordList().size() > 0) {
            competeOrderListAdapter.addAll(competeOrderList.getRecordList());
        }
    }

    /**
     * Taking an order first asks for confirmation. Only "yes" sends the request. The presenter
     * reports success and reloads the list once the server has taken it, or shows the refusal.
     */
    public CompeteOrderListAdapter.OnOrderOperatedListener mOncllick = new CompeteOrderListAdapter.OnOrderOperatedListener() {
        @Override
        public void onOrderTaken(final CompeteOrderEntity pOrder) {
            DialogUtil.showDialog(mActivity, "提示", "确认要接这个订单吗？", "是的", "取消", new DialogInterface
                    .OnClickListener
                    () {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The order's own repair type is looked up from its title and sent as a code,
                    // followed by the fragment's current type and status codes.
                    competeOrderPresenter.TakeOrder(pOrder.getRepairId(),
                            RepairType.getByTitle(pOrder.getRepairType()).getTypeCode(),
                            repairType.getTypeCode(), mRepairStatus.getStatusCode());
                }
            }, new DialogInterface.OnClickListener() {
                // Cancel only closes the dialog.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
    };

    @Override
    public void onGetCompeteOrderError(DabaiError pError) {
        // Loading states are reset only while the view is bound. The error toast is shown either
        // way.
        if (competeOrderListView != null) {
            competeOrderListView.onRefreshComplete();
            competeOrderListAdapter.showIndeterminateProgress(false);
            mPager.setLoadingState(false);
        }
        ToastOfJH.showToast(mActivity, pError.message);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<Object> args = new ArrayList<>();
        args.add(parent);
        args.add(view);
        args.add(Integer.valueOf(position));
        args.add(Long.valueOf(id));
        MobileDispatcher.monitorListener(args, "com/velmetia/site/activity/fragment/CompeteOrderFragment",
                "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        // 列表带有下拉刷新头部，位置需减一
        CompeteOrderEntity competeOrderEntity = competeOrderListAdapter.getItem(position - 1);
        // Opens the detail by order id, with the row's repair type mapped from its title to a
        // code, and two empty strings for the remaining arguments.
        WebViewActivity.showCompeteOrderDetail(mActivity, competeOrderEntity.getOrderId(),
                RepairType.getByTitle(competeOrderEntity.getRepairType()).getTypeCode(), "", "");
    }

    /**
     * Main-page results are ignored here, including those from the presenter made on each pull.
     */
    @Override
    public void onGetMainPageInfo(MainPageInfo pMainPageInfo) {
    }

    @Override
    public void onGetMainPageInfoError(DabaiError pError) {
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

    /**
     * Shows the event's tips, then reloads the first page with the current filters.
     */
    public void onEvent(WebViewJumpParamsEvent pEvent) {
        ToastOfJH.showToast(mActivity, pEvent.getTips());
        refresh();
    }
}
