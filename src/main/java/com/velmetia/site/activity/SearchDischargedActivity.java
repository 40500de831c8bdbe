/*
 * Searches orders by keyword and opens the chosen one as a web page. Each edit of the search box
 * and each pull on the list asks DischargedListPresenter for the first page, using the fixed
 * status filter and a non-blank keyword. Scrolling to the last row while no request is pending
 * asks for the next page. The presenter answers through onGetDischarged, onGetDischargedMore or
 * onGetDischargedError. These clear the pager's loading flag and switch between the list and the
 * no-content view.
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
import com.velmetia.site.activity.adapter.DischargedListItemAdapter;
import com.velmetia.site.activity.iview.IDischargedListView;
import com.velmetia.site.activity.iview.ISearchServiceView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiService;
import com.velmetia.site.entity.DischardgedListResult;
import com.velmetia.site.entity.DischargedOrder;
import com.velmetia.site.entity.HouseInfo;
import com.velmetia.site.entity.Pager;
import com.velmetia.site.presenter.DischargedListPresenter;
import com.velmetia.site.util.ListUtils;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是一个搜索界面
 */
public class SearchDischargedActivity extends BaseActivity implements ISearchServiceView, PullToRefreshBase.OnRefreshListener<ListView>
        , IDischargedListView {

    @Bind(R.id.search_service_searchKeywordsTxt)
    EditText mSearchKeywordsTxt;

    @Bind(R.id.search_service_resultListView)
    PullToRefreshListView mResultListView;

    @Bind(R.id.search_cancel)
    TextView mCancel;

    @Bind(R.id.no_content_view)
    TextView mNoContentView;

    /**
     * Holds the rows on screen: the pager is built over it, item clicks read from it, and
     * onGetDischargedError checks its count.
     */
    DischargedListItemAdapter mResultListAdapter;
    private String communityId;
    private DischargedListPresenter searchParkPlaceModel;
    /**
     * When true, onGetDischarged replaces the list contents instead of appending to them. Every
     * request path in this class sets it to true before calling the presenter.
     */
    boolean isClearData = false;
    /**
     * Comma-separated status filter, sent unchanged with every request for both the first and the
     * next page.
     */
    private String status = "CHECK_DONE,HAS_USED";

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_car);
        init();
    }

    /**
     * Order matters here: ButterKnife.bind must fill the view fields before any of them is used,
     * and the adapter must exist before Pager wraps it and the list view receives it.
     */
    private void init() {
        ButterKnife.bind(this);

        initToolbar();
        this.communityId = this.getIntent().getStringExtra("communityId");
        ListView listView = mResultListView.getRefreshableView();
        mResultListAdapter = new DischargedListItemAdapter(this);
        mPager = new Pager(mResultListAdapter);
        listView.setAdapter(mResultListAdapter);

        searchParkPlaceModel = new DischargedListPresenter(getApplicationContext(), this);
        // Mode BOTH allows pulling from either end. Both directions arrive at onRefresh, which
        // reloads the first page rather than the next one.
        mResultListView.setMode(PullToRefreshBase.Mode.BOTH);
        mResultListView.setOnRefreshListener(this);


        mSearchKeywordsTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit, so typing 'ab' sends two first-page requests, one for 'a' and
            // one for 'ab'. Deleting all the text shows the prompt toast instead of searching.
            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isBlank(mSearchKeywordsTxt.getText().toString())) {
                    ToastOfJH.showToast(SearchDischargedActivity.this, "请先输入查找内容");

                } else {
                    isClearData = true;
                    searchParkPlaceModel.getDischargeds(status, mSearchKeywordsTxt.getText().toString());
                }
            }
        });

        // The search key only hides the keyboard and consumes the action, because the text watcher
        // has already started the search. Other actions return false, so their default handling
        // still applies.
        mSearchKeywordsTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        hidenSoftKeyBoard();
                        return true;
                }
                return false;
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
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/SearchDischargedActivity$3",
                        "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
                // The adapter index is one less than the list position, the offset taken by the
                // list's header row, so position 1 maps to adapter item 0.
                DischargedOrder repairEntity = mResultListAdapter.getItem(position - 1);
                String entrySlipId = repairEntity.getEntrySlipId();

                // The slip id goes into the query string and the page route follows '#!', so an id
                // of 7 gives '/imapi/h5/index.html?entrySlipId=7&login=[login]#!/exitDetail'.
                String url = "/imapi/h5/index.html?entrySlipId=" + entrySlipId
                        + "&login=[login]" + "#!/exitDetail";
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                intent.putExtra("HTML_URL", AppSetting.getFullUrl(url));
                startActivity(intent);
                // The search screen closes once the detail page starts, so leaving the detail page
                // does not return here.
                finish();

            }
        });

        // Any change of scroll state hides the keyboard, so starting a scroll dismisses it.
        mResultListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                hidenSoftKeyBoard();
                // A next page is requested only when scrolling stops with the last row visible and
                // no page request pending. The loading flag set right after the request blocks
                // further page requests until a callback clears it.
                if (scrollState == SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1
                        && !mPager.isLoading()) {

                    if (StringUtils.isBlank(mSearchKeywordsTxt.getText().toString())) {
                        ToastOfJH.showToast(SearchDischargedActivity.this, "请先输入查找内容");

                    } else if (view.getLastVisiblePosition() == view.getCount() - 1 && !mPager.isLoading()) {
                        // Unlike the first-page paths, this request leaves isClearData as it is.
                        searchParkPlaceModel.getDischargeds(mPager.getNextPageWithHeader(), status, mSearchKeywordsTxt.getText().toString());
                        mPager.setLoadingState(true);
                    }

                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

    }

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

    }

    @Override
    public void onHouseInfoSearch(HouseInfo houseInfo) {

    }

    @Override
    public void onSearchServiceError(DabaiError pError) {

    }

    /**
     * With a blank keyword, the adapter is emptied and the refresh spinner is stopped one second
     * later on the UI thread through postDelayed. Otherwise the first page is reloaded, and the
     * spinner stops when a presenter callback calls onRefreshComplete.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        if (StringUtils.isBlank(mSearchKeywordsTxt.getText().toString())) {
            ToastOfJH.showToast(this, "请先输入查找内容");
            mResultListAdapter.clear();
            mResultListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MobileDispatcher.IxnodorThreadStart();
                    mResultListView.onRefreshComplete();
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                }
            }, 1000);
        } else {
            isClearData = true;
            searchParkPlaceModel.getDischargeds(status, mSearchKeywordsTxt.getText().toString());
        }
    }

    /**
     * Handles first-page answers. The pager flag and the pull spinner are reset before the records
     * are checked, so they clear even for an empty result.
     */
    @Override
    public void onGetDischarged(DischardgedListResult repairListEntity) {
        mPager.setLoadingState(false);
        mResultListView.onRefreshComplete();
        // An empty record list only hides the list view and does not clear the adapter, so earlier
        // rows stay in it while hidden.
        if (ListUtils.isEmpty(repairListEntity.getRecordList())) {
            mResultListView.setVisibility(View.GONE);
            mNoContentView.setVisibility(View.VISIBLE);

        } else {
            // replaceAll drops earlier rows, while addAll keeps them and appends the new ones.
            if (isClearData) {
                mResultListAdapter.replaceAll(repairListEntity.getRecordList());
            } else {
                mResultListAdapter.addAll(repairListEntity.getRecordList());
            }
            mResultListView.setVisibility(View.VISIBLE);
            mNoContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Appends a next-page answer. The null check on mResultListView returns early once the
     * binder's unbind has cleared that field, before the pager flag is touched.
     */
    @Override
    public void onGetDischargedMore(DischardgedListResult repairListEntity) {
        if (mResultListView == null) return;
        mPager.setLoadingState(false);
        // The loading flag is cleared before these null checks, so a null answer still allows the
        // next page request.
        if (repairListEntity == null || null == repairListEntity.getRecordList()) return;
        mResultListAdapter.addAll(repairListEntity.getRecordList());
    }

    /**
     * The toast shows the error's message. The no-content view appears only when the adapter has
     * no rows, so results already on screen stay visible after a failed request.
     */
    @Override
    public void onGetDischargedError(DabaiError pError) {
        if (mResultListView == null) return;
        mResultListView.onRefreshComplete();
        mPager.setLoadingState(false);
        ToastOfJH.showToast(mActivity, pError.message);
        if (mResultListAdapter.getCount() <= 0) {
            mNoContentView.setVisibility(View.VISIBLE);
        }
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

}
