/*
 * Shows the team contact list. onGetTeamList flattens every team's members into one list, each
 * with a combined search string, and the pull-to-refresh list shows them. Typing in the search box
 * runs a character-by-character filter on a background thread and posts the result to a
 * main-looper Handler. Each result is tagged with a sequence number, so only the latest search
 * updates the adapter. Clearing the box reloads the full list from the presenter, and tapping a
 * row dials that member's phone when it has one.
 */
package com.velmetia.site.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.AddressListAdapterV2;
import com.velmetia.site.activity.iview.IPropertyTeamListView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.TeamInfo;
import com.velmetia.site.entity.TeamMember;
import com.velmetia.site.presenter.PropertyTeamListPresenter;
import com.velmetia.site.util.PhoneUtils;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.velmetia.site.view.refresh.ClearEditTextC;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录
 */
public class AddressListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, IPropertyTeamListView {

    private PropertyTeamListPresenter mPropertyTeamListPresenter;

    /**
     * Replaced as a whole by onGetTeamList; it is null until the first load, and filter then
     * returns an empty list.
     */
    private List<TeamMember> members;//原始数据
    /**
     * Holds the last filter result that mHander accepted.
     */
    private List<TeamMember> membersFilter;//筛选结果
    private AddressListAdapterV2 mAddressListAdapter;
    private PullToRefreshListView refreshListView;
    private ClearEditTextC searchEdit;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_address_list);
        initToolbar();
        // getViewPoints must run before initData, because the team list is written into the
        // adapter and list view created there.
        getViewPoints();
        initData();
    }

    private void initData() {
        // The activity is passed both as the context and as the view, whose onGetTeamList receives
        // the team list.
        mPropertyTeamListPresenter = new PropertyTeamListPresenter(this,this);
        mPropertyTeamListPresenter.getTeamList();
    }

    private void getViewPoints() {
        searchEdit = (ClearEditTextC) findViewById(R.id.search_service_searchKeywordsTxt);
        // 消除键盘给editText一个初始的焦点
        searchEdit.clearFocus();
        refreshListView = (PullToRefreshListView) findViewById(R.id.search_service_resultListView);
        mAddressListAdapter = new AddressListAdapterV2(this);
        refreshListView.setAdapter(mAddressListAdapter);
        // Only the pull-down gesture at the top triggers onRefresh.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);
        // 点击条目拨打电话
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Object> tagList = new ArrayList<Object>();
                tagList.add(parent);
                tagList.add(view);
                tagList.add(position);
                tagList.add(id);
                MobileDispatcher.monitorListener(tagList,"com/velmetia/site/activity/AddressListActivity$2", "onItemClick","onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");

                // The click position is shifted down by one before indexing the adapter, so
                // position 1 maps to adapter item 0; a blank phone places no call.
                if (!StringUtils.isBlank(mAddressListAdapter.getItem(position-1).respPhone)) {
                    PhoneUtils.call(mActivity, mAddressListAdapter.getItem(position-1).respPhone);
                }
            }
        });
        refreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change, including the start of a drag, hides the keyboard.
                hidenSoftKeyBoard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit bumps filterSeq, and the result carries this number. mHander drops a
                // result if another edit has come since. For example, edits 1 and 2 both start
                // threads; if thread 1 finishes last, its arg1 of 1 no longer equals filterSeq 2,
                // so it is ignored.
                final int seq = ++filterSeq;
                final String key = searchEdit.getText().toString();
                if(StringUtils.isBlank(key)){
                    // seq was already bumped, so any filter still running for older text is
                    // discarded when it lands, and the full list is reloaded.
                    mPropertyTeamListPresenter.getTeamList();
                    ToastOfJH.showToast(AddressListActivity.this, "请先输入查找内容");
                }
                else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            MobileDispatcher.IxnodorThreadStart();

                            // The key was copied into a final local before the thread started, so
                            // later edits do not change this search.
                            List<TeamMember> result = filter(key, members);
                            // The message carries what, arg1 = seq and obj = result list;
                            // sendToTarget delivers it to handleMessage on the main looper.
                            mHander.obtainMessage(msg_what_filter_result, seq, 0, result).sendToTarget();

                            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");

                        }
                    }).start();
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for IME_ACTION_SEARCH consumes that action; other actions return
                // false so default handling still runs.
                boolean flag = false;
                switch(actionId)
                {
                    case EditorInfo.IME_ACTION_SEARCH: //search按键的响应
                        hidenSoftKeyBoard();
                        flag = true;
                        break;
                    default:
                        break;
                }

                return flag;
            }
        });
    }

    // 依次在筛选串中查找并去掉关键字的每个字符，全部找到则匹配
    private List<TeamMember> filter(String key, List<TeamMember> members) {

        String temp = "";
        List<TeamMember> matches = new ArrayList<TeamMember>();
        if (members != null) {
            for (TeamMember entity: members) {
                temp = entity.filterStr;
                // The match is case-sensitive and ignores order, but each key character needs its
                // own occurrence. Example: key "ab" against "xbya" finds 'a' and removes it,
                // giving "xby", then finds 'b' as the last character, so it matches. Key "aa"
                // against "xa" leaves "x" after the first 'a', so it breaks. An empty key matches
                // nothing.
                for (int j=0; j< key.length(); j++) {
                    if (temp.contains(String.valueOf(key.charAt(j)))) {
                        if (j == key.length()-1) {
                            matches.add(entity);
                        } else {
                            temp.indexOf(String.valueOf(key.charAt(j)));
                            // Removes only the first occurrence of the found character by joining
                            // the text before and after it.
                            temp = temp.substring(0, temp.indexOf(String.valueOf(key.charAt(j))))
                                    .concat(temp.substring(temp.indexOf(String.valueOf(key.charAt(j))) + 1, temp.length()));
                        }
                    } else {
                        break;
                    }
                }
            }
        }

        return  matches ;
    }

    private void initToolbar() {
        setToolBarTitle("");
        setTitleTv("通讯录");
        setToolBarCloseOnNevigationClick(true);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (StringUtils.isBlank(searchEdit.getText().toString())) {
            mPropertyTeamListPresenter.getTeamList();
        } else {
            // While search text is present, a pull does not reload; the spinner just closes after
            // 500 ms and the filtered rows stay.
            mHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MobileDispatcher.IxnodorThreadStart();

                    refreshListView.onRefreshComplete();
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");

                }
            }, 500);

        }

    }
    /**
     * Message code that marks a filter result; arg1 holds the search sequence.
     */
    private final int msg_what_filter_result = 666;
    /**
     * Sequence number of the latest search edit, written in afterTextChanged and compared in
     * handleMessage, both on the main thread.
     */
    private int filterSeq;
    /**
     * Bound to the main looper, so adapter updates run on the UI thread even though the filter
     * thread sends the message.
     */
    private Handler mHander = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what ==msg_what_filter_result) {
                if (msg.arg1 != filterSeq) {
                    return;
                }
                membersFilter = (List<TeamMember>) msg.obj;
                // An empty result clears the list rather than keeping the previous rows.
                if (membersFilter.size() > 0) {
                    mAddressListAdapter.clear();
                    mAddressListAdapter.addAll(membersFilter);
                    mAddressListAdapter.notifyDataSetChanged();
                } else {
                    mAddressListAdapter.clear();
                    mAddressListAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public String getCommunityId() {
        return null;
    }

    @Override
    public void onGetTeamList(List<TeamInfo> results) {
        // Stops the refresh spinner, whether the load came from a pull or from a cleared search
        // box.
        refreshListView.onRefreshComplete();

        // members is rebuilt from scratch, so repeated loads do not duplicate rows, and each
        // member is stamped with its team's name. The adapter is reset to the full list even if
        // search text is present.
        members = new ArrayList<>();
        for (TeamInfo teamInfo: results) {
            for (TeamMember teamMember: teamInfo.members) {
                teamMember.teamName = teamInfo.teamName;
                // filterStr is team name, then name, then phone, with no separator. For example
                // "T1" + "N" + "123" gives "T1N123", so one search can match across all three.
                // A null part counts as empty.
                teamMember.filterStr = nullToEmpty(teamInfo.teamName).concat(nullToEmpty(teamMember.respName)).concat(nullToEmpty(teamMember.respPhone));
                members.add(teamMember);
            }
        }

        if (members.size() > 0) {
            mAddressListAdapter.clear();
            mAddressListAdapter.addAll(members);
            mAddressListAdapter.notifyDataSetChanged();
        } else {
            mAddressListAdapter.clear();
            mAddressListAdapter.notifyDataSetChanged();
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onGetTeamListMore(List<TeamInfo> list) {
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onGetTeamListError(DabaiError pError) {
        // On error only the spinner stops; the list keeps its current rows.
        refreshListView.onRefreshComplete();
    }
}
