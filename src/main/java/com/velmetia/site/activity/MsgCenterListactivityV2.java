/*
 * Builds the screen in a fixed order: the presenters and list adapter are created before the views
 * are wired, because the list is given that adapter and this activity as its refresh listener. The
 * first page and the tag list are then requested at the same time, and the tag grid stays hidden
 * until its answer arrives. The list presenter answers through onGetMsgCenterList for a first
 * page, onGetMsgCenterListMore for a following page and onGetMsgCenterListFail for either. Paging
 * state lives in mLoadedCount, mHasMore and mIsLoadingMore, which the scroll listener reads and
 * these callbacks set. Choosing a tag or pulling down restarts at the first page, and "全部已读" comes
 * back through onRedPointOff.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.MsgCenterListAdapter;
import com.velmetia.site.activity.adapter.MsgTagsAdapter;
import com.velmetia.site.activity.iview.IMsgCenterListView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.MsgCenterListEntity;
import com.velmetia.site.entity.MsgCenterListItem;
import com.velmetia.site.entity.MsgTag;
import com.velmetia.site.entity.UnusedMsgInfo;
import com.velmetia.site.model.impl.GetMsgTagsModel;
import com.velmetia.site.model.impl.GetUnusedMsgNumModel;
import com.velmetia.site.model.impl.MsgCenterListModel;
import com.velmetia.site.presenter.MsgCenterListPresenter;
import com.velmetia.site.presenter.MsgCenterPresenter;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.List;

/**
 * Message centre (消息通知), opened by the home screen's messages button: the community notices
 * (bizType NOTICE_BOARD, the count the home badge shows), filtered by the tags the server lists,
 * paged by scrolling, refreshed by pulling. The search box opens SearchMsgActivity; "全部已读"
 * marks every message read and has the home badge counted again.
 */
public class MsgCenterListactivityV2 extends BaseActivity implements IMsgCenterListView,
        GetMsgTagsModel.MsgTagListener, MsgCenterPresenter.MsgListener, GetUnusedMsgNumModel.MsgListener {

    private PullToRefreshListView mMessageListView;
    private GridView mTagsGridView;
    private LinearLayout mNoDataLl;
    private TextView mNoDataTv;

    private MsgCenterListAdapter mMsgCenterListAdapter;
    private MsgTagsAdapter mMsgTagsAdapter;
    private MsgCenterListPresenter mMsgCenterListPresenter;
    private MsgCenterPresenter mMsgCenterPresenter;

    /**
     * Name of the selected tag; "" (the "全部公告" entry) lists every notice.
     */
    private String mCurrentTag = "";
    /**
     * Records loaded so far, and whether the last page was full; the next page is
     * loaded / PAGE_SIZE + 1.
     */
    private int mLoadedCount = 0;
    private boolean mHasMore = false;
    /**
     * Guards against a second next-page request while one is still pending; the More and Fail
     * callbacks clear it, and so does loadFirstPage.
     */
    private boolean mIsLoadingMore = false;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_msg_center_list_v2);
        initToolbar();
        // Must run before findViewPointers, which hands the list this adapter.
        initData();
        findViewPointers();
        showLoading();
        loadFirstPage();
        // Tags load on their own; onMsgTag fills and shows the grid whenever they arrive.
        new GetMsgTagsModel(this).getMsgTags();
    }

    private void initToolbar() {
        setToolBarTitle("");
        setTitleTv("消息通知");
        setToolBarCloseOnNevigationClick(true);
        setRightTv("全部已读");
        setRightTvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/MsgCenterListactivityV2$1",
                        "onClick", "onClick(Landroid/view/View;)V");
                // MsgCenterPresenter answers through onRedPointOff, which updates the rows and the
                // count.
                mMsgCenterPresenter.clearRedPoint();
            }
        });
    }

    private void initData() {
        mMsgCenterListPresenter = new MsgCenterListPresenter(this);
        mMsgCenterPresenter = new MsgCenterPresenter(this);
        mMsgCenterListAdapter = new MsgCenterListAdapter(mActivity, R.layout.item_msg_center_list_v2);
    }

    private void findViewPointers() {
        findViewById(R.id.msg_center_search_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/MsgCenterListactivityV2$2",
                        "onClick", "onClick(Landroid/view/View;)V");
                startActivity(new Intent(mActivity, SearchMsgActivity.class));
            }
        });

        mTagsGridView = (GridView) findViewById(R.id.msg_center_tags_gv);
        mTagsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Object> list = new ArrayList<>();
                list.add(parent);
                list.add(view);
                list.add(Integer.valueOf(position));
                list.add(Long.valueOf(id));
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/MsgCenterListactivityV2$3",
                        "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
                MsgTag tag = mMsgTagsAdapter.getItem(position);
                mMsgTagsAdapter.refresh(tag.getDesc() == null ? "" : tag.getDesc());
                // A null name falls back to "", which sends loadFirstPage down the unfiltered
                // path.
                mCurrentTag = tag.getName() == null ? "" : tag.getName();
                showLoading();
                // A new tag restarts at the first page, so onGetMsgCenterList replaces the
                // previous tag's rows rather than appending to them.
                loadFirstPage();
            }
        });

        mMessageListView = (PullToRefreshListView) findViewById(R.id.message_list_listView);
        mNoDataLl = (LinearLayout) findViewById(R.id.id_no_data_ll);
        mNoDataTv = (TextView) findViewById(R.id.id_no_data_tips);

        mMessageListView.setAdapter(mMsgCenterListAdapter);
        // Pulling the list down calls onRefresh, which reloads the first page for the current tag.
        mMessageListView.setOnRefreshListener(this);

        mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Object> list = new ArrayList<>();
                list.add(parent);
                list.add(view);
                list.add(Integer.valueOf(position));
                list.add(Long.valueOf(id));
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/MsgCenterListactivityV2$4",
                        "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
                // The pull-to-refresh header takes list position 0.
                MsgCenterListItem item = mMsgCenterListAdapter.getItem(position - 1);
                // When the adapter has no record for the tapped row, nothing opens.
                if (item == null) {
                    return;
                }
                openMessage(item);
                // Redraws the list, since openMessage has just marked the item as used.
                mMsgCenterListAdapter.notifyDataSetChanged();
            }
        });

        mMessageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only fires once scrolling stops with the final row visible, the last page was
                // full, and no request is pending.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                        && mHasMore && !mIsLoadingMore) {
                    mIsLoadingMore = true;
                    mMsgCenterListAdapter.showIndeterminateProgress(true);
                    // For example, with PAGE_SIZE 20 and 40 records loaded, 40 / 20 + 1 asks for
                    // page 3.
                    int nextPage = mLoadedCount / MsgCenterListModel.PAGE_SIZE + 1;
                    if (TextUtils.isEmpty(mCurrentTag)) {
                        mMsgCenterListPresenter.onGetMsgCenterListMore(nextPage);
                    } else {
                        mMsgCenterListPresenter.getMsgListByTagMore(nextPage, mCurrentTag);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Opens the message page as SearchMsgActivity does: the message id fills the URL's
     * placeholder, and a URL with a query gets needHint (1 the first time, then 0).
     */
    private void openMessage(MsgCenterListItem item) {
        if (TextUtils.isEmpty(item.getActionUrl())) {
            ToastOfJH.showToast(getApplicationContext(), "页面已过期");
            return;
        }
        String url = AppSetting.getFullUrl(item.getActionUrl());
        // Each "%s" in the URL becomes the message id, e.g. ".../detail?id=%s" with id 7 becomes
        // ".../detail?id=7".
        url = url.replace("%s", String.valueOf(item.getMessageId()));
        // The flag is read before setUsed, so the first open sends 1 and later opens send 0.
        String needHint = item.isUsed() ? "0" : "1";
        item.setUsed(true);
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        // needHint goes right after the first "?", so ".../detail?id=7" becomes
        // ".../detail?needHint=1&id=7"; a URL without a query is passed on unchanged.
        if (url.contains("?")) {
            int index = url.indexOf("?");
            String pre = url.substring(0, index + 1);
            String after = url.substring(index + 1);
            intent.putExtra("HTML_URL", pre.concat("needHint=").concat(needHint).concat("&").concat(after));
        } else {
            intent.putExtra("HTML_URL", url);
        }
        startActivity(intent);
    }

    private void loadFirstPage() {
        // Cleared here so a refresh or tag change is not blocked by a next-page request still
        // marked as pending.
        mIsLoadingMore = false;
        if (TextUtils.isEmpty(mCurrentTag)) {
            mMsgCenterListPresenter.onGetMsgCenterList();
        } else {
            mMsgCenterListPresenter.getMsgListByTag(mCurrentTag);
        }
    }

    @Override
    public String getBizType() {
        // Returns the notice-board bizType through the IMsgCenterListView contract.
        return MsgCenterListModel.BIZ_TYPE_NOTICE_BOARD;
    }

    @Override
    public void onGetMsgCenterList(MsgCenterListEntity pResult) {
        hiddenLoading();
        // Closes the pull-to-refresh header when this answer came from a pull.
        mMessageListView.onRefreshComplete();
        mMsgCenterListAdapter.showIndeterminateProgress(false);
        // A null result or record list counts as an empty page, which shows the "暂无消息"
        // placeholder.
        List<MsgCenterListItem> records = (pResult == null || pResult.recordList == null)
                ? new ArrayList<MsgCenterListItem>() : pResult.recordList;
        mMsgCenterListAdapter.replaceAll(records);
        mLoadedCount = records.size();
        // A full page means more may follow; with PAGE_SIZE 20, a page of 20 allows another
        // request and a page of 7 stops paging.
        mHasMore = records.size() >= MsgCenterListModel.PAGE_SIZE;
        if (records.size() > 0) {
            mNoDataLl.setVisibility(View.GONE);
        } else {
            mNoDataTv.setText("暂无消息");
            mNoDataLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetMsgCenterListMore(MsgCenterListEntity pResult) {
        mIsLoadingMore = false;
        mMsgCenterListAdapter.showIndeterminateProgress(false);
        List<MsgCenterListItem> records = (pResult == null || pResult.recordList == null)
                ? new ArrayList<MsgCenterListItem>() : pResult.recordList;
        // Appends to the rows already shown; the count then feeds the next page number.
        mMsgCenterListAdapter.addAll(records);
        mLoadedCount += records.size();
        // When the total is an exact multiple of the page size, one further request returns 0
        // records and this turns paging off.
        mHasMore = records.size() >= MsgCenterListModel.PAGE_SIZE;
    }

    @Override
    public void onGetMsgCenterListFail(DabaiError pError) {
        hiddenLoading();
        mIsLoadingMore = false;
        mMessageListView.onRefreshComplete();
        mMsgCenterListAdapter.showIndeterminateProgress(false);
        ToastOfJH.showToast(mActivity, pError.message);
        // The network-error placeholder appears only when nothing is listed; rows already shown
        // stay visible.
        if (mMsgCenterListAdapter.getCount() <= 0) {
            mNoDataTv.setText(getString(R.string.net_error));
            mNoDataLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadFirstPage();
    }

    @Override
    public void onMsgTag(List<MsgTag> list) {
        // A fresh adapter is built from each tag list the model delivers.
        mMsgTagsAdapter = new MsgTagsAdapter(list, mActivity);
        mTagsGridView.setAdapter(mMsgTagsAdapter);
        mTagsGridView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRedPointOff() {
        // Marks every loaded row as used so the list shows them as read without a reload.
        mMsgCenterListAdapter.setAllUsed();
        // Counted again, so the home screen's badge follows (the model posts the count).
        new GetUnusedMsgNumModel(this).getUnusedMsgNum();
    }

    @Override
    public void onMsgInfo(UnusedMsgInfo info) {

    }
}
