/*
 * Shows visitor records of one status, in progress or ended, in a pull-to-refresh list with an
 * empty-state panel. setRepairType picks the status before initView runs. initView first finds the
 * views and creates the presenter, then builds the adapter and Pager and requests the first page
 * for that status. A first-page result replaces the list, toggles the empty panel and posts the
 * total on the EventBus as a VisitorNumEvent. Later pages, requested by scrolling to the bottom,
 * are appended. Tapping a row opens the visitor's detail URL in WebViewActivity.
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
import com.velmetia.site.DaBaiApplication;
import com.velmetia.site.R;
import com.velmetia.site.activity.WebViewActivity;
import com.velmetia.site.activity.adapter.VisitorListAdapter;
import com.velmetia.site.activity.iview.IVisitorsView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.Pager;
import com.velmetia.site.entity.VisitorInfo;
import com.velmetia.site.entity.VisitorListEntity;
import com.velmetia.site.entity.event.VisitorNumEvent;
import com.velmetia.site.presenter.VisitorsPresenter;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 访客列表
 */
public class VisitorsFragment extends BaseFragment implements IVisitorsView,
        AdapterView.OnItemClickListener {

    private VisitorListAdapter mListAdapter;
    private PullToRefreshListView mVisitorListView;
    private View mEmptyView;
    private Pager mPager;
    private VisitorsPresenter mVisitorPresenter;
    /**
     * These are the values setRepairType expects; any other value makes initData, refresh and the
     * scroll listener send no request at all.
     */
    public static final int VISITOR_TYPE_IN = 1; // 进行中
    public static final int VISITOR_TYPE_OUT = 2; // 已结束
    boolean isClearData = false;
    private int visitorsType = VISITOR_TYPE_IN;

    /**
     * Must be called before initView, because initData reads visitorsType to choose "VISIT_IN" or
     * "VISIT_END" for the first request; a later call only affects refreshes and next pages.
     */
    public void setRepairType(int type){

        this.visitorsType = type;
    }
    @Override
    public View createFragmentView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_visitor_list, container, false);
        return rootView;
    }

    @Override
    public void initView() {
        // getViewPointers creates mVisitorPresenter, which initData calls, so these two calls
        // cannot be swapped.
        getViewPointers();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The adapter is built with the application instance as its context rather than the
        // hosting activity.
        mListAdapter = new VisitorListAdapter(DaBaiApplication.getInstance());
        mPager = new Pager(mListAdapter);
        mVisitorListView.setAdapter(mListAdapter);

        // Type 1 maps to "VISIT_IN" and type 2 to "VISIT_END"; this first request passes no page
        // number, just as refresh does.
        if (this.visitorsType == VISITOR_TYPE_IN) {
            mVisitorPresenter.getVisitorsByType("VISIT_IN");
        } else if (this.visitorsType == VISITOR_TYPE_OUT) {
            mVisitorPresenter.getVisitorsByType("VISIT_END");
        }
    }

    /**
     * 获取xml中的View
     */
    private void getViewPointers() {
        mVisitorListView = (PullToRefreshListView) rootView
                .findViewById(R.id.compete_order_list_listView);
        mEmptyView = rootView.findViewById(R.id.nodata_order_lin);
        // The presenter gets mActivity and this fragment as its view, so its results arrive
        // through the IVisitorsView callbacks below.
        mVisitorPresenter = new VisitorsPresenter(mActivity, this);
        setupEmptyView();

        mVisitorListView.setOnRefreshListener(this);
        mVisitorListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if ((scrollState == SCROLL_STATE_IDLE)
                        && (view.getLastVisiblePosition() == (view.getCount() - 1))) {
                    // Here the loading flag is set only after the next-page request has been
                    // issued, but the isLoading check still stops repeated idle stops at the
                    // bottom from stacking requests until a callback clears it.
                    if(!mPager.isLoading()){
                        mListAdapter.showIndeterminateProgress(true);
                        if (visitorsType == VISITOR_TYPE_IN) {
                            mVisitorPresenter.getVisitorsByType(mPager.getNextPageWithHeader(),"VISIT_IN");
                        } else if (visitorsType == VISITOR_TYPE_OUT) {
                            mVisitorPresenter.getVisitorsByType(mPager.getNextPageWithHeader(),"VISIT_END");
                        }
                        mPager.setLoadingState(true);
                        isClearData = false;
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mVisitorListView.setOnItemClickListener(this);
    }

    /**
     * 设置空提示页内容
     */
    private void setupEmptyView() {
        String emptyViewTips = "没有访客记录";
        TextView tipsTv = (TextView) mEmptyView.findViewById(R.id.nodata_order_tv);
        tipsTv.setText(emptyViewTips);
    }

    @Override
    public void onGetVisitorByType(VisitorListEntity repairListEntity, String types) {
        // mVisitorListView stays null until getViewPointers runs, so a result that arrives before
        // the views exist is dropped.
        if (mVisitorListView != null) {
            mVisitorListView.onRefreshComplete();
            mListAdapter.showIndeterminateProgress(false);
            // Only a non-empty list replaces the rows; a null entity, a null recordList or zero
            // records clears the adapter and shows the empty panel instead.
            if (repairListEntity != null && repairListEntity.recordList != null
                    && repairListEntity.recordList.size() > 0) {
                mListAdapter.replaceAll(repairListEntity.recordList);
                mEmptyView.setVisibility(View.GONE);

            } else {
                // 获取到的记录为空时,清除原有记录并显示空提示
                mListAdapter.clear();
                mEmptyView.setVisibility(View.VISIBLE);

            }
            // A null entity reports 0. The count goes in the first slot for "VISIT_IN" and the
            // second for "VISIT_END"; for example, 7 ended visitors post VisitorNumEvent(0, 7,
            // "VISIT_END"). Any other types string posts nothing.
            int totalCount = repairListEntity != null ? repairListEntity.totalCount : 0;
            if ("VISIT_IN".equals(types)) {
                EventBus.getDefault().post(new VisitorNumEvent(totalCount, 0, "VISIT_IN"));
            }
            if ("VISIT_END".equals(types)) {
                EventBus.getDefault().post(new VisitorNumEvent(0, totalCount, "VISIT_END"));
            }
        }
    }

    @Override
    public void onGetVisitor(VisitorListEntity repairListEntity) {

    }

    @Override
    public void onGetVisitorMore(VisitorListEntity repairListEntity) {
        // Appends after the current rows; the empty panel and the pull header are left as they
        // are.
        if (mVisitorListView != null) {
            mListAdapter.showIndeterminateProgress(false);
            mPager.setLoadingState(false);
            if (repairListEntity != null && repairListEntity.recordList != null) {
                mListAdapter.addAll(repairListEntity.recordList);

            }
        }
    }

    @Override
    public void onGetVisitorError(DabaiError pError) {
        if (mVisitorListView != null) {
            mVisitorListView.onRefreshComplete();
            mListAdapter.showIndeterminateProgress(false);
            mPager.setLoadingState(false);
            // pError may be null, in which case no toast appears but the indicators are still
            // reset.
            if (pError != null) {
                ToastOfJH.showToast(mActivity, pError.message);
            }

            // The empty panel appears only when no rows are left, so a failed refresh or next page
            // keeps earlier records on screen.
            if (mListAdapter.getCount() <= 0) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        refresh();

    }

    /**
     * 刷新
     */
    private void refresh() {
        // Re-requests the first page for the current status with the same call initData makes,
        // then sets isClearData.
        if (this.visitorsType == VISITOR_TYPE_IN) {
            mVisitorPresenter.getVisitorsByType("VISIT_IN");
        } else if (this.visitorsType == VISITOR_TYPE_OUT) {
            mVisitorPresenter.getVisitorsByType("VISIT_END");
        }
        isClearData = true;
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
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        List<Object> list = new ArrayList<>();
        list.add(adapterView);
        list.add(view);
        list.add(Integer.valueOf(position));
        list.add(Long.valueOf(id));
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/fragment/VisitorsFragment", "onItemClick",
                "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        // the pull-to-refresh header occupies position 0
        VisitorInfo visitorInfo = mListAdapter.getItem(position-1);
        // The URL comes straight from the record, and no REFRESH_ON_START extra is passed, unlike
        // the order list.
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("HTML_URL", visitorInfo.getDetailUrl());
        startActivity(intent);

    }
}
