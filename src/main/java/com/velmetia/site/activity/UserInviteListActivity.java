/*
 * Lists the clients invited by the logged-in operator. Pull-to-refresh reloads the first page, and
 * scrolling to the bottom appends the next page. Both paths call UserInviteListModel.getInviteList
 * with the operator's phone, and the model answers through listListener: a full result replaces
 * the rows, an extra page appends, a failure stops the indicators. The Pager's loading flag is set
 * when a next page is requested and cleared in the more and fail callbacks, so the scroll listener
 * cannot fire a second request while one is running.
 */
package com.velmetia.site.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.UserInviteListAdapter;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiOperator;
import com.velmetia.site.entity.Pager;
import com.velmetia.site.model.impl.UserInviteListModel;
import com.velmetia.site.util.ClientInfo;

public class UserInviteListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
    private PullToRefreshListView mClientList;
    private Pager mPager;
    private UserInviteListModel listModel;
    /**
     * Empty until createActivityView copies the login user's phone, which every list request
     * sends.
     */
    private String phone = "";
    private UserInviteListAdapter listAdapter;


    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_invite_list);
        mClientList = (PullToRefreshListView) findViewById(R.id.client_list_lv);
        setToolBarTitle("已邀请客户");
        setToolBarCloseOnNevigationClick(true);

        DabaiOperator user = AppSetting.getInstance().getLoginUser();
        phone = user.operatorPhone;
        init();
    }

    /**
     * Order matters here: the model needs listListener, the Pager wraps the adapter it pages, and
     * the first request goes out only after the adapter and listeners are set on the list.
     */
    private void init() {
        listModel = new UserInviteListModel(listListener);
        listAdapter = new UserInviteListAdapter(this, R.layout.item_user_invite_list);
        mPager = new Pager(listAdapter);
        mClientList.setAdapter(listAdapter);
        mClientList.setOnRefreshListener(this);
        mClientList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling has stopped with the final row in view and no request
                // is pending. For example, with 20 rows, stopping at position 19 asks for the next
                // page, and later idle events are ignored until a callback clears the flag.
                if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState
                        && view.getLastVisiblePosition() == view.getCount() - 1 // 滚动至底部
                        && !mPager.isLoading()) {
                    listAdapter.showIndeterminateProgress(true);
                    listModel.getInviteList(mPager.getNextPageWithHeader(), phone);
                    // The flag is raised right after the request so later idle scroll events do
                    // not start another.
                    mPager.setLoadingState(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // no-op
            }
        });
        listModel.getInviteList(1, phone);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // When offline, no request is made; the pull indicator is simply closed after 1000 ms so
        // the gesture visibly ends.
        if (!ClientInfo.isNetOk(mActivity)) {
            mClientList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The Ixnodor Start/End calls bracket the runnable body and must stay paired
                    // around it.
                    MobileDispatcher.IxnodorThreadStart();
                    mClientList.onRefreshComplete();
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                }
            }, 1000);
        } else {
            // When online, a refresh always restarts from page 1.
            listModel.getInviteList(1, phone);
        }
    }

    /**
     * The error is not inspected; both the pull indicator and the footer progress are just
     * stopped.
     */
    private void setDateFail(DabaiError dabaiError) {
        mClientList.onRefreshComplete();
        listAdapter.showIndeterminateProgress(false);
    }

    private void setDateMore(UserInviteListModel.UserInviteListEntity listEntity) {
        listAdapter.showIndeterminateProgress(false);
        // A null entity or null record list appends nothing, but the footer progress is still
        // hidden.
        if (listEntity != null && listEntity.getRecordList() != null) {
            listAdapter.addAll(listEntity.getRecordList());
        }
    }

    /**
     * Handles a first-page result: it stops both indicators, shows the empty-state text when the
     * list is empty or missing, replaces the rows, and scrolls back to the top.
     */
    private void setDate(UserInviteListModel.UserInviteListEntity listEntity) {
        mClientList.onRefreshComplete();
        listAdapter.showIndeterminateProgress(false);
        if (listEntity != null && listEntity.getRecordList() != null) {
            if (listEntity.getRecordList().size() > 0) {
                findViewById(R.id.nodata_tv).setVisibility(View.GONE);
            }else {
                findViewById(R.id.nodata_tv).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.nodata_tv)).setText("您还没用邀请到客户哦~");
            }
            listAdapter.replaceAll(listEntity.getRecordList());
        } else {
            // A null entity or record list is shown as a network error, and the adapter keeps its
            // previous rows.
            findViewById(R.id.nodata_tv).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.nodata_tv)).setText("网络错误");
        }

        mClientList.getRefreshableView().smoothScrollToPosition(0);

    }

    /**
     * Initialised when the activity object is constructed, so it already exists when init hands it
     * to the model.
     */
    private UserInviteListModel.UserInviteListListener listListener = new UserInviteListModel.UserInviteListListener() {
        @Override
        public void onGetList(UserInviteListModel.UserInviteListEntity listEntity) {
            setDate(listEntity);
        }

        @Override
        public void onGetListMore(UserInviteListModel.UserInviteListEntity listEntity) {
            setDateMore(listEntity);
            // Clearing the flag re-enables the bottom-of-list trigger in the scroll listener.
            mPager.setLoadingState(false);
        }

        @Override
        public void onGetListFail(DabaiError dabaiError) {
            setDateFail(dabaiError);
            mPager.setLoadingState(false);
        }
    };

}
