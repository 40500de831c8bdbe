/*
 * Lets the user search houses by keyword within one community and returns the chosen record to the
 * caller. Typing, pull-to-refresh and scrolling to the end of the list each send the keyword, a
 * page number and the community id to SearchServicePresenter. The presenter answers through
 * onHouseInfoSearch or onSearchServiceError. The isClearData flag is set just before each request
 * and tells onHouseInfoSearch whether the page replaces the list or is appended to it. mHouseInfo
 * keeps the paging counts from the last response for the next load-more decision.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.SearchServiceListAdapter;
import com.velmetia.site.activity.iview.ISearchServiceView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiService;
import com.velmetia.site.entity.HouseInfo;
import com.velmetia.site.presenter.SearchServicePresenter;
import com.velmetia.site.presenter.ServicePresenter;
import com.velmetia.site.util.ListUtils;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.List;

public class SearchServiceActivityV2 extends BaseActivity implements ISearchServiceView, PullToRefreshBase.OnRefreshListener<ListView> {
    @Bind(R.id.search_service_searchKeywordsTxt)
    EditText mSearchKeywordsTxt;
    @Bind(R.id.search_service_resultListView)
    PullToRefreshListView mResultListView;
    /**
     * The same adapter is set on the list and given to setPager.
     */
    SearchServiceListAdapter mResultListAdapter;

    SearchServicePresenter mSearchServicePresenter;
    ServicePresenter mServicePresenter;
    /**
     * Set to true for page-1 requests from typing or pull-to-refresh and to false for load-more.
     * onHouseInfoSearch reads it to choose between replaceAll and addAll.
     */
    boolean isClearData = false;
    @Bind(R.id.search_cancel)
    TextView mCancel;
    @Bind(R.id.no_content_view)
    TextView mNoContentView;

    private String community_id;
    /**
     * Holds the paging counts from the latest response. It is an empty HouseInfo until the first
     * result arrives.
     */
    HouseInfo mHouseInfo = new HouseInfo();
    public static final String HOUSE_NAME = "owner_house_name";
    public static final String HOUSE_ID = "owner_house_id";
    /**
     * These are intent extra keys; this class itself reads only COMMUNITY_ID, in
     * createActivityView.
     */
    public static final String COMMUNITY_ID = "community_id";
    public static final String HOUSE_USERNAME_ID = "house_user_id";
    public static final String HOUSE_USERNAME_NAME = "house_user_name";
    public static final String HOUSE_USERNAME_PHONE = "house_user_phone";

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_service);
        // Read before init, so the id is in place before any search can start. If the extra is
        // absent the value is null and is passed on unchanged.
        community_id = getIntent().getStringExtra(COMMUNITY_ID);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        initToolbar();
        mResultListAdapter = new SearchServiceListAdapter(this);
        // The scroll listener and result callbacks below read mPager for loading state and page
        // numbers.
        setPager(mResultListAdapter);
        mSearchServicePresenter = new SearchServicePresenter(this, this);
        mServicePresenter = new ServicePresenter(this);
        mResultListView.setAdapter(mResultListAdapter);
        // Mode BOTH lets a pull in either direction call onRefresh, and onRefresh reloads page 1
        // in both cases.
        mResultListView.setMode(PullToRefreshBase.Mode.BOTH);
        mResultListView.setOnRefreshListener(this);

        mSearchKeywordsTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isBlank(mSearchKeywordsTxt.getText().toString())) {
                    ToastOfJH.showToast(SearchServiceActivityV2.this, "请先输入查找内容");
                } else {
                    isClearData = true;
                    mSearchServicePresenter.searchService(mSearchKeywordsTxt.getText().toString(), 1,community_id);
                }
            }
        });


        mSearchKeywordsTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                switch (actionId) {
                    // A search already follows each edit, so the search key only hides the
                    // keyboard and reports the action as handled.
                    case EditorInfo.IME_ACTION_SEARCH:
                        hidenSoftKeyBoard();
                        handled = true;
                        break;
                }
                return handled;
            }
        });

        mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Object> list = new ArrayList<>();
                list.add(parent);
                list.add(view);
                list.add(Integer.valueOf(position));
                list.add(Long.valueOf(id));
                // The listener's arguments and a class and method descriptor are passed to
                // MobileDispatcher before the click is handled.
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/SearchServiceActivityV2$3",
                        "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
                HouseInfo.RecordListBean recordListBean = null;
                // position 0 is taken by the pull-to-refresh header
                recordListBean = mResultListAdapter.getItem(position - 1);
                // The intent only carries the record back to the caller as result data under
                // key_users. setResult does not start the named activity.
                Intent intent = new Intent(SearchServiceActivityV2.this, VisitorCheckInActivityV2.class);
                intent.putExtra("key_users", recordListBean);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mResultListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Every scroll state change hides the keyboard, including the start of a scroll.
                hidenSoftKeyBoard();
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Load-more runs only when scrolling has stopped, the last item is visible and
                    // no page is already loading.
                    if (view.getLastVisiblePosition() == view.getCount() - 1
                            && !mPager.isLoading()) {
                        if (StringUtils.isBlank(mSearchKeywordsTxt.getText().toString())) {
                            ToastOfJH.showToast(SearchServiceActivityV2.this, "请先输入查找内容");
                        } else if (mHouseInfo.getCurrentPage() * mHouseInfo.getNumPerPage() < mHouseInfo.getTotalCount()) {
                            // Set to false so the next page is appended. The loading state set
                            // afterwards keeps further idle scrolls at the end from sending repeat
                            // requests until a callback clears it.
                            isClearData = false;
                            mResultListAdapter.showIndeterminateProgress(true);
                            mPager.setHasExtra(true);
                            mSearchServicePresenter.searchService(mSearchKeywordsTxt.getText().toString(), mPager.getNextPageWithHeader(),community_id);
                            mPager.setLoadingState(true);
                        } else {
                            ToastOfJH.showToast(SearchServiceActivityV2.this, "没有更多数据");
                        }

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    @OnClick({R.id.search_cancel})
    public void searchCancel() {
        finish();
    }

    private void initToolbar() {
    }

    @Override
    public String getKeywords() {
        return mSearchKeywordsTxt.getText().toString();
    }

    @Override
    public void onSearchService(List<DabaiService> pServices) {

        mResultListAdapter.showIndeterminateProgress(false);
        mPager.setLoadingState(false);
        mResultListView.setRefreshing(false);
    }


    @Override
    public void onHouseInfoSearch(HouseInfo houseInfo) {
        // Every result first stops the footer progress, the pager's loading state and the
        // pull-to-refresh indicator, then stores the response for the next paging check.
        mResultListAdapter.showIndeterminateProgress(false);
        mPager.setLoadingState(false);
        mResultListView.onRefreshComplete();
        mHouseInfo = houseInfo;
        // An empty record list hides the list and shows the no-content view in its place.
        if (ListUtils.isEmpty(houseInfo.getRecordList())) {
            mResultListView.setVisibility(View.GONE);
            mNoContentView.setVisibility(View.VISIBLE);
        } else {
            if (isClearData) {
                mResultListAdapter.replaceAll(houseInfo.getRecordList());
            } else {
                mResultListAdapter.addAll(houseInfo.getRecordList());
            }
            mResultListView.setVisibility(View.VISIBLE);
            mNoContentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSearchServiceError(DabaiError pError) {
        mResultListAdapter.showIndeterminateProgress(false);
        mPager.setLoadingState(false);
        mResultListView.onRefreshComplete();
        // A failed request empties the adapter whichever page was asked for, then the error
        // message is shown.
        mResultListAdapter.clear();
        ToastOfJH.showToast(this, pError.message);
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
        // A blank keyword ends the refresh animation at once, because no request is sent whose
        // callback would end it.
        if (StringUtils.isBlank(mSearchKeywordsTxt.getText().toString())) {
            ToastOfJH.showToast(this, "请先输入查找内容");
            mResultListView.onRefreshComplete();
        } else {
            isClearData = true;
            mSearchServicePresenter.searchService(mSearchKeywordsTxt.getText().toString(), 1,community_id);
        }
    }
}
