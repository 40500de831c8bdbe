/*
 * Searches notice board messages by title and opens the one picked in WebViewActivity. Each edit
 * of the search box stores the text in title, shows a loading indicator and asks
 * MsgCenterListPresenter for the first page. A pull on the list repeats that request, and
 * scrolling to the last row while idle asks for the next page with the same title. First-page
 * answers replace the adapter rows and set the no-data message, next-page answers are appended,
 * and a failure resets every indicator. The Pager's loading flag keeps page requests from
 * overlapping.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.MsgCenterListAdapter;
import com.velmetia.site.activity.iview.IMsgCenterListView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.MsgCenterListEntity;
import com.velmetia.site.entity.Pager;
import com.velmetia.site.presenter.MsgCenterListPresenter;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据交互：
 * 调既成公告列表服务（通过关键字查询）
 */
public class SearchMsgActivity extends BaseActivity implements IMsgCenterListView {

    private PullToRefreshListView mMessaegListView;
    private LinearLayout mNoDataLl;
    private TextView mNoDataTv;
    private MsgCenterListAdapter mMsgCenterListAdapter;
    private MsgCenterListPresenter mMsgCenterListPresenter;
    /**
     * Holds the last text typed into the search box. It is null until the first edit, so a pull
     * before any typing sends null as the title.
     */
    private String title;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_msg);

        // initData must run first because findViewPointers gives the adapter to the list view and
        // wraps it in the Pager, and would pass null otherwise.
        initData();
        findViewPointers();
    }

    private void initData() {
        mMsgCenterListPresenter = new MsgCenterListPresenter(this);
        mMsgCenterListAdapter = new MsgCenterListAdapter(mActivity, R.layout.item_msg_center_list_v2);
    }

    private void findViewPointers() {
        final EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //模糊查询

               title =  s.toString();
                // There is no blank check, so clearing the box still sends a request with an empty
                // title, and each keystroke sends its own request.
                showLoading();
                mMsgCenterListPresenter.getMsgListByTitle(title);
            }
        });
        findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/SearchMsgActivity$2", "onClick",
                        "onClick(Landroid/view/View;)V");
                finish();
            }
        });

        mMessaegListView = (PullToRefreshListView) findViewById(R.id.message_list_listView);
        mNoDataLl = (LinearLayout) findViewById(R.id.id_no_data_ll);
        mNoDataTv = (TextView) findViewById(R.id.id_no_data_tips);

        // The adapter and refresh listener are set on the PullToRefreshListView itself, and pull
        // gestures are delivered to onRefresh below.
        mMessaegListView.setAdapter(mMsgCenterListAdapter);
        mMessaegListView.setOnRefreshListener(this);
        mPager = new Pager(mMsgCenterListAdapter);

        mMessaegListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Object> list = new ArrayList<>();
                list.add(parent);
                list.add(view);
                list.add(Integer.valueOf(position));
                list.add(Long.valueOf(id));
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/SearchMsgActivity$3",
                        "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
                // 取消未读标记
                view.findViewById(R.id.item_msg_center_unReadFlagImg).setVisibility(View.INVISIBLE);

                // The intent is started only when the item has an action URL. An empty URL shows
                // the expired-page toast, and the screen stays open.
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                if(TextUtils.isEmpty(mMsgCenterListAdapter.getItem(position - 1).getActionUrl())) {
                    ToastOfJH.showToast(getApplicationContext(),"页面已过期");
                } else {
                    String url = AppSetting.getFullUrl(mMsgCenterListAdapter.getItem(position - 1).getActionUrl());
                    // Replaces every %s with the message id, so 'detail.html?id=%s' with id 42
                    // becomes 'detail.html?id=42'.
                    url = url.replace("%s", String.valueOf(mMsgCenterListAdapter.getItem(position - 1).getMessageId()));

                    //判断是否有需要二次确认的消息
                    if (url.contains("?")) {
                        // needHint is inserted as the first query parameter: 'a.html?x=1' becomes
                        // 'a.html?needHint=1&x=1' for an item not yet used and
                        // 'a.html?needHint=0&x=1' for one already used. The item is then marked
                        // used, so a later click on it yields 0.
                        int index = url.indexOf("?");
                        String pre = url.substring(0, index + 1);
                        String after = url.substring(index + 1, url.length());
                        String s = mMsgCenterListAdapter.getItem(position - 1).isUsed() ? "0" : "1";
                        mMsgCenterListAdapter.getItem(position - 1).setUsed(true);
                        String dUrl = pre.concat("needHint=").concat(s).concat("&").concat(after);
                        intent.putExtra("HTML_URL", dUrl);
                    } else {
                        // Without a '?', the URL passes through unchanged and no needHint is
                        // added.
                        intent.putExtra("HTML_URL", url);
                    }
                    startActivity(intent);
                    finish();
                }
            }
        });

        mMessaegListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //加载更多
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !mPager.isLoading()) {
                    // The footer progress is shown, and setHasExtra(true) is set before
                    // getNextPageWithHeader is called. The loading flag then blocks further
                    // requests until onGetMsgCenterListMore or onGetMsgCenterListFail clears it.
                    mMsgCenterListAdapter.showIndeterminateProgress(true);
                    mPager.setHasExtra(true);
                    mMsgCenterListPresenter.getMsgListByTagMore(mPager.getNextPageWithHeader(),title);
                    mPager.setLoadingState(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public String getBizType() {
        return "NOTICE_BOARD";
    }

    @Override
    public void onGetMsgCenterList(MsgCenterListEntity msgCenterListEntity) {
        hiddenLoading();
        mMessaegListView.onRefreshComplete();
        mMsgCenterListAdapter.showIndeterminateProgress(false);
        if (msgCenterListEntity != null && msgCenterListEntity.recordList != null) {
            if (msgCenterListEntity.recordList.size() > 0) {
                mNoDataLl.setVisibility(View.GONE);
            } else {
                mNoDataLl.setVisibility(View.VISIBLE);
                mNoDataTv.setText("没有搜索结果");
            }
            mMsgCenterListAdapter.replaceAll(msgCenterListEntity.recordList);
        } else {
            mNoDataLl.setVisibility(View.VISIBLE);
            mNoDataTv.setText("网络错误");
        }
    }

    @Override
    public void onGetMsgCenterListMore(MsgCenterListEntity msgCenterListEntity) {
        mMsgCenterListAdapter.showIndeterminateProgress(false);
        if (msgCenterListEntity != null && msgCenterListEntity.recordList != null) {
            mMsgCenterListAdapter.addAll(msgCenterListEntity.recordList);
        }
        mPager.setLoadingState(false);
    }

    @Override
    public void onGetMsgCenterListFail(DabaiError dabaiError) {
        hiddenLoading();
        mMessaegListView.onRefreshComplete();
        mMsgCenterListAdapter.showIndeterminateProgress(false);
        mPager.setLoadingState(false);
        Toast.makeText(mActivity, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        mMsgCenterListPresenter.getMsgListByTitle(title);
    }

}
