/*
 * Shows a paged list of service orders for one order type in a pull-to-refresh list, with a title
 * and a total-count header. The host calls init with a title and a type. initView then finds the
 * views, wires the listeners, creates the presenter and requests page 1. The presenter answers
 * through onGetServiceOrderList for a first page, onGetServiceOrderMore for an appended page and
 * onGetServiceOrderListError for a failure. Each of these clears the loading flag that the scroll
 * listener sets. Tapping a row opens that order's web detail page.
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
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;
import com.velmetia.site.activity.WebViewActivity;
import com.velmetia.site.activity.adapter.ServiceOrderListAdapter;
import com.velmetia.site.activity.iview.IServiceOrderListView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.Pager;
import com.velmetia.site.entity.ServiceOrderItem;
import com.velmetia.site.entity.ServiceOrderList;
import com.velmetia.site.model.impl.BaseModel;
import com.velmetia.site.presenter.ServiceOrderListPresenter;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.List;

public class ServiceOrderListFragment extends BaseFragment implements
        IServiceOrderListView {
    PullToRefreshListView mOrderListView;
    ServiceOrderListAdapter mServiceOrderListAdapter;
    Pager mPager;
    ServiceOrderListPresenter mServiceOrderListPresenter;
    TextView mTitleTxt, mCountTxt;

    private String mTitle, mOrderType;

    /**
     * Must be called before initView: init() writes mTitle into the title view, and mOrderType is
     * only handed out through getOrderType.
     */
    public void init(String pTitle, String pOrderType) {
        mTitle = pTitle;
        mOrderType = pOrderType;
    }

    @Override
    public View createFragmentView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_service_order_list, null,
                false);
        return rootView;
    }

    @Override
    public void initView() {
        // findViews has to run first because init() dereferences every view field it fills.
        findViews();
        init();
    }

    private void findViews() {
        mTitleTxt = (TextView) rootView.findViewById(R.id.service_list_titleTxt);
        mCountTxt = (TextView) rootView.findViewById(R.id.service_list_countTxt);
        mOrderListView = (PullToRefreshListView) rootView.findViewById(R.id.service_list_listView);
    }

    private void init() {

        mTitleTxt.setText(mTitle);
        mServiceOrderListAdapter = new ServiceOrderListAdapter(getActivity());
        mPager = new Pager(mServiceOrderListAdapter);

        mOrderListView.setAdapter(mServiceOrderListAdapter);
        mOrderListView.setOnRefreshListener(this);
        mOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                List<Object> list = new ArrayList<>();
                list.add(adapterView);
                list.add(view);
                list.add(Integer.valueOf(position));
                list.add(Long.valueOf(id));
                MobileDispatcher.monitorListener(list,
                        "com/velmetia/site/activity/fragment/ServiceOrderListFragment$1", "onItemClick",
                        "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
                // the pull-to-refresh header occupies position 0
                ServiceOrderItem item = mServiceOrderListAdapter.getItem(position - 1);
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The detail URL carries the row's orderId and the current login token as query
                // parameters; for example, orderId 42 gives
                // ".../h5-dabai/orderDetail.html?orderId=42&login=" followed by the token.
                intent.putExtra("HTML_URL", BaseModel.getBaseUrl() + "/h5-dabai/orderDetail.html?orderId=" + item.orderId
                + "&login=" + AppSetting.getInstance().getLoginToken());
                intent.putExtra("REFRESH_ON_START", true);
                startActivity(intent);
            }
        });
        mOrderListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // This fires on every idle stop with the last row visible. getCount() includes the
                // header and footer rows. A stop while a next-page load is in flight is ignored.
                if ((scrollState == SCROLL_STATE_IDLE) && !mPager.isLoading()
                        && (absListView.getLastVisiblePosition() == (absListView
                        .getCount() - 1))) {
                    // The flag is set before the request goes out, so later idle stops fail the
                    // isLoading check until a callback clears it; for example, with 10 rows plus
                    // header and footer, getCount() is 12 and the request fires only when position
                    // 11 is the last one visible.
                    mPager.setLoadingState(true);
                    mServiceOrderListAdapter
                            .showIndeterminateProgress(true);
                    mServiceOrderListPresenter.getServiceOrderList(mPager.getNextPageWithHeader());
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        // The presenter is created after the listeners are registered; the scroll listener reads
        // this field, and the page-1 call below is the initial load.
        mServiceOrderListPresenter = new ServiceOrderListPresenter(this);
        mServiceOrderListPresenter.getServiceOrderList(1);
    }

    @Override
    public String getOrderType() {
        return mOrderType;
    }

    @Override
    public void onGetServiceOrderList(ServiceOrderList pOrderList) {
        // Ends the pull animation and the footer progress, then clears the loading flag so the
        // next bottom scroll can request again.
        mOrderListView.onRefreshComplete();
        mPager.setLoadingState(false);
        mServiceOrderListAdapter
                .showIndeterminateProgress(false);
        // On a null result or a null recordList, the previous rows and count stay on screen;
        // otherwise the whole list is replaced, not appended.
        if (pOrderList != null && pOrderList.recordList != null) {
            mCountTxt.setText(String.valueOf(pOrderList.totalCount));
            mServiceOrderListAdapter.replaceAll(pOrderList.recordList);
        }
    }

    @Override
    public void onGetServiceOrderMore(ServiceOrderList pOrderList) {
        // There is no onRefreshComplete here; only the footer progress and the loading flag are
        // reset before the new records are appended after the existing ones.
        mPager.setLoadingState(false);
        mServiceOrderListAdapter
                .showIndeterminateProgress(false);

        if (pOrderList != null && pOrderList.recordList != null) {
            mServiceOrderListAdapter.addAll(pOrderList.recordList);
        }
    }

    @Override
    public void onGetServiceOrderListError(DabaiError pError) {
        // Resets the same three loading indicators as a success, so neither the pull header nor
        // paging stays stuck; rows already shown are kept.
        mOrderListView.onRefreshComplete();
        mPager.setLoadingState(false);
        mServiceOrderListAdapter.showIndeterminateProgress(false);
        ToastOfJH.showToast(getActivity(), pError.message);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // A pull restarts at page 1 with the same request init makes.
        mServiceOrderListPresenter.getServiceOrderList(1);
    }

}
