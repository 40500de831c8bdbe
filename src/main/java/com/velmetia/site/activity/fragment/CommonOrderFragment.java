/*
 * Shows a pull-to-refresh list of common orders for one order type, with a total count and an
 * empty view. initView builds the presenter, adapter and Pager and requests the first page. The
 * presenter answers through the ICommonOrderListView callbacks: a list result replaces the rows, a
 * more result appends them, and an error ends any refresh or footer loading. Scrolling to the last
 * row while idle requests the next page, guarded by the Pager's loading flag. A
 * ServiceListRefreshEvent from EventBus reloads the first page, as pulling the list does.
 */
package com.velmetia.site.activity.fragment;

import android.os.Bundle;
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
import com.velmetia.site.DaBaiApplication;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.CommonOrderListAdapter;
import com.velmetia.site.activity.iview.ICommonOrderListView;
import com.velmetia.site.entity.CommonOrderListBean;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.Pager;
import com.velmetia.site.entity.event.ServiceListRefreshEvent;
import com.velmetia.site.presenter.CommonOrderListPresenter;
import com.velmetia.site.presenter.ShowServiceOrderDetailPresenter;
import com.velmetia.site.util.ObjectUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommonOrderFragment extends BaseFragment implements ICommonOrderListView {
    @Bind(R.id.service_list_result_lv)
    PullToRefreshListView mCommonOrderListView;
    @Bind(R.id.service_list_serviceTypeSwitcher)
    TextView mServiceTypeSwitcher;
    @Bind(R.id.service_list_listCountTxt)
    TextView mCountTxt;
    @Bind(R.id.empty_view)
    View emptyView;
    CommonOrderListPresenter mCommonOrderListPresenter;
    CommonOrderListAdapter mCommonOrderListAdapter;
    ShowServiceOrderDetailPresenter mShowServiceOrderDetailPresenter;
    Pager mPager;
    /**
     * Sent with every list request. Set it before the view is created, since initView already
     * issues the first request with it.
     */
    private String mOrderType;

    public String getOrderType() {
        return mOrderType;
    }

    public void setOrderType(String orderType) {
        mOrderType = orderType;
    }


    @Override
    public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_today_common_order_list_new, container, false);
        ButterKnife.bind(this, rootView);
        // This runs at most once per instance, because createFragmentView runs only while rootView
        // is null. Unregistering in onDestroy means refresh events are still delivered while the
        // view is detached but kept.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound views, which the list callback checks before use.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        mCommonOrderListPresenter = new CommonOrderListPresenter(this);
        mShowServiceOrderDetailPresenter = new ShowServiceOrderDetailPresenter(getContext());
        mCommonOrderListAdapter = new CommonOrderListAdapter(getActivity());
        mPager = new Pager(mCommonOrderListAdapter);
        mCommonOrderListView.setAdapter(mCommonOrderListAdapter);
        mCommonOrderListView.setEmptyView(emptyView);
        // This fragment is the pull listener, so a pull calls onRefresh and reloads the first
        // page.
        mCommonOrderListView.setOnRefreshListener(this);

        // Requests the first page with no page number. The answer comes back through
        // onGetCommonOrderList.
        mCommonOrderListPresenter.getCommonOrderList(mOrderType);
        mCommonOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Object> args = new ArrayList<>();
                args.add(parent);
                args.add(view);
                args.add(Integer.valueOf(position));
                args.add(Long.valueOf(id));
                // Passes the click's four arguments, with the listener's class name and method
                // signature, to MobileDispatcher before the item itself is handled.
                MobileDispatcher.monitorListener(args, "com/velmetia/site/activity/fragment/CommonOrderFragment$1",
                        "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
                // 列表带有下拉刷新头部，位置需减一
                CommonOrderListBean.RecordListBean record =
                        mCommonOrderListAdapter.getItem(position - 1);
                mShowServiceOrderDetailPresenter.showCommonOrderDetail(record);
            }
        });
        mCommonOrderListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked only when scrolling stops. getLastVisiblePosition equals getCount minus
                // one only when the final row is on screen, header and footer rows included.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (!mPager.isLoading() && view.getLastVisiblePosition() == view.getCount() - 1) {
                        // 加载更多功能的代码
                        // The footer progress and the loading flag stay up until a list, more or
                        // error response clears them. Shown first, as the extra row that
                        // getNextPageWithHeader leaves out of the count.
                        mCommonOrderListAdapter.showIndeterminateProgress(true);
                        mCommonOrderListPresenter.getCommonOrderList(mPager.getNextPageWithHeader(), mOrderType);
                        // Blocks further page requests from the idle check until a response
                        // callback resets it.
                        mPager.setLoadingState(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void onEvent(ServiceListRefreshEvent pEvent) {
        // Null stands in for the pull view argument, which onRefresh does not read.
        onRefresh(null);
    }

    @Override
    public void onGetCommonOrderList(CommonOrderListBean commonOrderList) {
        // The views may be unbound by the time a response arrives. In that case the result is
        // dropped.
        if (ObjectUtils.isEquals(mCommonOrderListView, null) ||
                ObjectUtils.isEquals(mCommonOrderListAdapter, null)) return;
        mCommonOrderListView.onRefreshComplete();
        // Clears both the pull header and a pending page footer, since a first-page answer ends
        // either kind of loading.
        mCommonOrderListAdapter.showIndeterminateProgress(false);
        mPager.setLoadingState(false);
        if (commonOrderList != null && commonOrderList.getRecordList() != null) {
            // Rows are replaced only when the response carries a list. A null result keeps the old
            // rows and count.
            mCommonOrderListAdapter.clear();
            mCommonOrderListAdapter.replaceAll(commonOrderList.getRecordList());
            // Shows the server's total count, not the number of rows loaded so far.
            mCountTxt.setText(String.valueOf(commonOrderList.getTotalCount()));
        }
    }

    @Override
    public void onGetCommonOrderListMore(CommonOrderListBean commonOrderList) {
        mCommonOrderListAdapter.showIndeterminateProgress(false);
        mPager.setLoadingState(false);
        if (commonOrderList != null && commonOrderList.getRecordList() != null) {
            // Appends one page. A null result or a null list only ends the loading.
            mCommonOrderListAdapter.addAll(commonOrderList.getRecordList());
        }
    }

    @Override
    public void onGetCommonOrderError(DabaiError pError) {
        if (mCommonOrderListView != null)
            mCommonOrderListView.onRefreshComplete();
        if (mCommonOrderListAdapter != null)
            mCommonOrderListAdapter.showIndeterminateProgress(false);
        // The loading flag is reset in every case, so scrolling can request pages again after a
        // failure.
        mPager.setLoadingState(false);
        // A null error ends the loading without a message. The toast takes the application
        // instance as its context.
        if (pError != null)
            ToastOfJH.showToast(DaBaiApplication.getInstance(), pError.message);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Reloads with no page number. The answer arrives through onGetCommonOrderList and
        // replaces all rows.
        mCommonOrderListPresenter.getCommonOrderList(mOrderType);
    }
}
