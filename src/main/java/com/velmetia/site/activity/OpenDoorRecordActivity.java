/*
 * Shows a paged list of uploaded door-open records in a pull-to-refresh list. The first page is
 * requested when the screen is created and again on each pull. The next page is requested when
 * scrolling stops on the last row. GetOpenDoorRecordModel answers through one of three callbacks:
 * replace the rows, append rows, or report failure. The Pager shares a loading flag between the
 * scroll listener, which sets it, and those callbacks, which all clear it.
 */
package com.velmetia.site.activity;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.OpenDoorRecordAdapter;
import com.velmetia.site.entity.OpenDoorRecordItem;
import com.velmetia.site.entity.Pager;
import com.velmetia.site.model.impl.GetOpenDoorRecordModel;
import com.velmetia.site.util.ObjectUtils;

import java.util.List;

public class OpenDoorRecordActivity extends BaseActivity implements GetOpenDoorRecordModel.OpenDoorRecordListener {

    private PullToRefreshListView pullToRefreshListView;
    private OpenDoorRecordAdapter adapter;
    /**
     * Wraps the same adapter the list shows, so its page numbering follows the rows held there,
     * and it holds the flag that stops duplicate next-page requests.
     */
    Pager mPager;
    private GetOpenDoorRecordModel model;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_open_door_record);
        initToolBar();
        // initData must run before initView, because initView hands the adapter to the list and
        // the scroll listener reads mPager; swapping them would bind a null adapter.
        initData();
        initView();
        // Page 1 is requested only after the views exist, since every callback calls
        // onRefreshComplete on the list.
        model.getRecord(1);
    }

    private void initToolBar() {
        setToolBarTitle("成功上传记录");
        setToolBarCloseOnNevigationClick(true);
    }

    private void initView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.my_order_list_listView);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull always restarts from page 1; the answer arriving in onGetMyOrdersList
                // replaces the rows rather than appending.
                model.getRecord(1);
            }
        });
        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // load the next page once the list comes to rest on its last item
                if (scrollState == SCROLL_STATE_IDLE) {
                    // This fires every time scrolling stops on the last position, so the loading
                    // flag keeps a second stop from asking again while a page is in flight.
                    // The page number comes from mPager, which wraps the same adapter.
                    if (!mPager.isLoading() && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                        model.getRecord(mPager.getNextPageWithHeader());
                        mPager.setLoadingState(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initData() {
        model = new GetOpenDoorRecordModel(this);
        adapter = new OpenDoorRecordAdapter(getApplicationContext());
        mPager = new Pager(adapter);
    }

    @Override
    public void onGetMyOrdersList(List<OpenDoorRecordItem> data) {
        // Each callback clears the loading flag first, so a later scroll to the end can ask again
        // even after an empty or failed answer.
        mPager.setLoadingState(false);
        // A null list leaves everything but the flag as it was. A list of size 0 clears the
        // adapter, and a list of 10 replaces whatever rows were shown with those 10.
        if (data != null && !ObjectUtils.isEquals(pullToRefreshListView, null) && !ObjectUtils.isEquals(adapter, null)) {
            pullToRefreshListView.onRefreshComplete();
            if (data != null && data.size() > 0) {
                adapter.replaceAll(data);
            } else {
                adapter.clear();
            }
        }
    }

    @Override
    public void onGetMyOrdersListMore(List<OpenDoorRecordItem> data) {
        mPager.setLoadingState(false);
        if (pullToRefreshListView != null) {
            pullToRefreshListView.onRefreshComplete();
            // A null or empty page still stops the refresh indicator but appends nothing, so the
            // rows shown stay unchanged.
            if (data == null || data.size() <= 0)
                return;
            adapter.addAll(data);

        }
    }

    @Override
    public void onGetFailed() {
        // On failure the current rows stay and only the indicator and loading flag are reset.
        mPager.setLoadingState(false);
        if (pullToRefreshListView != null) {
            pullToRefreshListView.onRefreshComplete();
        }
    }
}
