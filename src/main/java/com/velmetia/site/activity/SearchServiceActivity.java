/*
 * Searches house owners by keyword within the community given in the starting intent, and returns
 * the picked owner's house and contact details to the calling screen. Each edit of the keyword
 * field and each pull on the list starts a page-1 search through SearchServicePresenter, while
 * scrolling to the bottom asks for the next page. Results arrive in onHouseInfoSearch, which
 * replaces or appends rows according to isClearData, set just before each request. The last
 * HouseInfo received decides whether another page exists, and the pager's loading flag keeps a
 * second load-more from starting while one is pending.
 */
package com.velmetia.site.activity;

import android.app.Activity;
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

public class SearchServiceActivity extends BaseActivity
        implements ISearchServiceView, PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * Keys of the extras put into the result intent when a row is picked.
     */
    public static final String HOUSE_ID = "owner_house_id";
    public static final String HOUSE_NAME = "owner_house_name";
    public static final String HOUSE_USERNAME_ID = "house_user_id";
    public static final String HOUSE_USERNAME_NAME = "house_user_name";
    public static final String HOUSE_USERNAME_PHONE = "house_user_phone";

    /**
     * Key of the starting intent's community id. If the extra is absent, the field stays null and
     * is still passed to every search.
     */
    public static final String COMMUNITY_ID = "community_id";

    private String community_id;

    @Bind(R.id.search_service_searchKeywordsTxt)
    EditText mSearchKeywordsTxt;
    @Bind(R.id.search_service_resultListView)
    PullToRefreshListView mResultListView;

    @Bind(R.id.search_cancel)
    TextView mCancel;
    @Bind(R.id.no_content_view)
    TextView mNoContentView;

    SearchServiceListAdapter mResultListAdapter;
    SearchServicePresenter mSearchServicePresenter;
    ServicePresenter mServicePresenter;

    /**
     * True for a first-page search, so its rows replace the list; false for a load-more, so its
     * rows are appended.
     */
    boolean isClearData = false;

    /**
     * Starts as an empty object so the load-more check can read paging fields before any result
     * arrives; each result then replaces it.
     */
    HouseInfo mHouseInfo = new HouseInfo();

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_service);
        community_id = getIntent().getStringExtra(COMMUNITY_ID);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        initToolbar();
        mResultListAdapter = new SearchServiceListAdapter(this);
        // Registers the adapter with the pager. mPager is used below but not declared here, and it
        // holds the loading flag and the next page number.
        setPager(mResultListAdapter);
        mSearchServicePresenter = new SearchServicePresenter(this, this);
        mServicePresenter = new ServicePresenter(this);
        mResultListView.setAdapter(mResultListAdapter);
        // With both modes, a pull from either end calls onRefresh, which always restarts from page
        // 1.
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
                // Every change to the text runs a new page-1 search; emptying the field shows a
                // hint instead of searching.
                if (StringUtils.isBlank(mSearchKeywordsTxt.getText().toString())) {
                    ToastOfJH.showToast(SearchServiceActivity.this, "请先输入查找内容");
                } else {
                    isClearData = true;
                    mSearchServicePresenter.searchService(mSearchKeywordsTxt.getText().toString(), 1,
                            community_id);
                }
            }
        });
        mSearchKeywordsTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isHandled = false;
                // The search key only hides the keyboard, since the text watcher has already
                // searched. Returning true consumes that action, and any other action is left to
                // the default handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        hidenSoftKeyBoard();
                        isHandled = true;
                        break;
                }
                return isHandled;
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
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/SearchServiceActivity$3",
                        "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
                // 由于加了下拉加载更多，所以第一个Item为Header
                HouseInfo.RecordListBean service = mResultListAdapter.getItem(position - 1);
                // A tap on the first record arrives as position 1 and reads adapter index 0. Its
                // house and owner fields go back to the caller under the HOUSE_ keys, and the
                // screen closes with RESULT_OK.
                Intent intent = new Intent(SearchServiceActivity.this, VisitorCheckInActivity.class);
                intent.putExtra(HOUSE_ID, service.getHouseId());// houseId表示用户所选的房子id
                intent.putExtra(HOUSE_NAME, service.getHouseNameStr());
                intent.putExtra(HOUSE_USERNAME_ID, service.getHouseUserId());// 业主id
                intent.putExtra(HOUSE_USERNAME_NAME, service.getUserName());// 业主姓名
                intent.putExtra(HOUSE_USERNAME_PHONE, service.getUserPhone());// 电话
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        mResultListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                hidenSoftKeyBoard();

                // Loads more only when scrolling has stopped (state 0 is idle), the last row is
                // visible and no page request is pending.
                if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1 && !mPager.isLoading()) {
                    if (StringUtils.isBlank(mSearchKeywordsTxt.getText().toString())) {
                        ToastOfJH.showToast(SearchServiceActivity.this, "请先输入查找内容");
                    } else if (mHouseInfo.getCurrentPage() * mHouseInfo.getNumPerPage() >= mHouseInfo.getTotalCount()) {
                        ToastOfJH.showToast(SearchServiceActivity.this, "没有更多数据");
                    } else {
                        // 加载更多
                        isClearData = false;
                        mResultListAdapter.showIndeterminateProgress(true);
                        mPager.setHasExtra(true);
                        mSearchServicePresenter.searchService(mSearchKeywordsTxt.getText().toString(),
                                mPager.getNextPageWithHeader(), community_id);
                        // The loading flag is set after the request is sent, and every result or
                        // error callback clears it again.
                        mPager.setLoadingState(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    /**
     * Closes without setting a result, so the caller receives Activity.RESULT_CANCELED and no
     * extras.
     */
    @OnClick(R.id.search_cancel)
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
        // Only ends the loading indicators; this callback does not change the list rows.
        mResultListAdapter.showIndeterminateProgress(false);
        mPager.setLoadingState(false);
        mResultListView.setRefreshing(false);
    }

    @Override
    // 服务中心搜索业主
    public void onHouseInfoSearch(HouseInfo houseInfo) {
        mResultListAdapter.showIndeterminateProgress(false);
        mPager.setLoadingState(false);
        mResultListView.onRefreshComplete();
        // Kept so the next load-more check uses this response's page, page size and total.
        mHouseInfo = houseInfo;
        // An empty result hides the list and shows the no-content view instead. A fresh search
        // replaces the rows, and a next page is added below them.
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
        // A failed request ends the loading state just as a result does, then empties the list
        // before showing the message.
        mResultListAdapter.showIndeterminateProgress(false);
        mPager.setLoadingState(false);
        mResultListView.onRefreshComplete();
        mResultListAdapter.clear();
        ToastOfJH.showToast(this, pError.message);
    }

    /**
     * The dialog methods have no body, so no dialog ever appears. Progress shows only through the
     * adapter's indeterminate progress and the pull-to-refresh spinner.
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
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // With no keyword, no request is made, so onRefreshComplete is called here to stop the
        // pull spinner that no result callback would end.
        if (StringUtils.isBlank(mSearchKeywordsTxt.getText().toString())) {
            ToastOfJH.showToast(this, "请先输入查找内容");
            mResultListView.onRefreshComplete();
        } else {
            isClearData = true;
            mSearchServicePresenter.searchService(mSearchKeywordsTxt.getText().toString(), 1, community_id);
        }
    }
}
