/*
 * Searches visitor records by the text typed into the search box and shows them in a
 * pull-to-refresh list. Each non-blank text change asks VisitorsPresenter for page 1 of matches
 * and stores the query in phoneNumber. Pull-down refresh and scrolling to the bottom reuse that
 * stored query, and the scroll path also takes the next page from Pager. The presenter answers
 * through the IVisitorsView callbacks, which replace the list, append to it, or report an error
 * and toggle the empty-state view. Tapping a row opens its detail URL in WebViewActivity and
 * closes this screen.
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
import android.widget.ListView;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.VisitorListAdapter;
import com.velmetia.site.activity.iview.IVisitorsView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.Pager;
import com.velmetia.site.entity.VisitorInfo;
import com.velmetia.site.entity.VisitorListEntity;
import com.velmetia.site.presenter.VisitorsPresenter;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.velmetia.site.view.refresh.ClearEditTextC;

import java.util.ArrayList;
import java.util.List;

public class VisitorSearchActivity extends BaseActivity implements View.OnClickListener, IVisitorsView,
		AdapterView.OnItemClickListener {

	private ClearEditTextC mSearchKeywordsTxt;//搜索框文本
	private PullToRefreshListView mVisitorListView;
	private VisitorsPresenter mVisitorPresenter;
	private VisitorListAdapter mListAdapter;
	/**
	 * Built around the adapter in initData, it gives the next page number and a loading flag, so
	 * the scroll listener does not start a second page request until onGetVisitorMore or
	 * onGetVisitorError clears the flag.
	 */
	Pager mPager;
	private View mEmptyView;
	boolean isClearData = false;
	/**
	 * Query used by refresh and next-page loads; it stays empty until the first non-blank text
	 * change, and that empty value is what refresh and paging send before then.
	 */
	private String phoneNumber = "";

	@Override
	public void createActivityView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_visitor_search);
		initToolbar();
		// Views must be found before initData sets the adapter on mVisitorListView; the listeners
		// registered here read mPager and mListAdapter only when they fire, after initData has
		// created them.
		getViewPointers();
		initData();
	}

	private void initData() {
		mListAdapter = new VisitorListAdapter(getApplicationContext());
		mPager = new Pager(mListAdapter);
		mVisitorListView.setAdapter(mListAdapter);
	}

	private void getViewPointers() {
		mSearchKeywordsTxt = (ClearEditTextC) findViewById(R.id.search_service_searchKeywordsTxt);
		mVisitorListView = (PullToRefreshListView) findViewById(R.id.my_repair_list_listView);
		mEmptyView = findViewById(R.id.nodata_order_lin);
		findViewById(R.id.search_cancel).setOnClickListener(this);
		mVisitorPresenter = new VisitorsPresenter(this, this);
		setupEmptyView();
		mVisitorListView.setOnRefreshListener(this);
		//监听加滚动事件,滑动到底部加载更多
		mVisitorListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only once scrolling stops with the last row visible and no page load
				// pending.
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)
						&& !mPager.isLoading()) {
					mListAdapter.showIndeterminateProgress(true);
					mVisitorPresenter.getVisitors(mPager.getNextPageWithHeader(), phoneNumber);
					// Set after the request so repeated idle events at the bottom are ignored
					// until a callback resets it.
					mPager.setLoadingState(true);
					isClearData = false;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
			}
		});
		mVisitorListView.setOnItemClickListener(this);
		//文本框里添加文本变动监听
		mSearchKeywordsTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Blank or whitespace-only text shows a prompt and leaves phoneNumber and the list
				// unchanged, so clearing the box keeps the last results on screen.
				if (StringUtils.isBlank(mSearchKeywordsTxt.getText().toString())) {
					ToastOfJH.showToast(VisitorSearchActivity.this, "请先输入查找内容");
					return;
				} else {
					isClearData = true;
					// Each non-blank edit starts a fresh page-1 search, one per keystroke, and the
					// text is then kept in phoneNumber for refresh and paging.
					mVisitorPresenter.getVisitors(1, mSearchKeywordsTxt.getText().toString());
					phoneNumber = mSearchKeywordsTxt.getText().toString();
				}

			}
		});
		//文本框的输入监听
		mSearchKeywordsTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Only the search IME action is consumed, and it just hides the keyboard because
				// searching already happens on text change; other actions return false for default
				// handling.
				switch (actionId) {
					case EditorInfo.IME_ACTION_SEARCH:
						flag = true;
						hidenSoftKeyBoard();
						break;
				}
				return flag;
			}
		});


	}

	private void setupEmptyView() {
		String emptyViewTips = "没有访客记录";
		((TextView) mEmptyView.findViewById(R.id.nodata_order_tv)).setText(emptyViewTips);
	}

	private void initToolbar() {
		setToolBarTitle("登记记录");
		getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				List<Object> list = new ArrayList<>();
				list.add(view);
				// Hands the clicked view plus this listener's class and method signature to
				// MobileDispatcher before acting.
				MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/VisitorSearchActivity$4",
						"onClick", "onClick(Landroid/view/View;)V");
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		List<Object> list = new ArrayList<>();
		list.add(v);
		MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/VisitorSearchActivity", "onClick",
				"onClick(Landroid/view/View;)V");
		switch (v.getId()) {
			case R.id.search_service_searchKeywordsTxt://点击搜索框
				startActivity(new Intent(this, VisitorSearchActivity.class));
				break;
			case R.id.search_cancel:
				finish();
				break;
		}
	}

	@Override
	public void onGetVisitorByType(VisitorListEntity repairListEntity, String types) {
	}

	@Override
	public void onGetVisitor(VisitorListEntity repairListEntity) {
		if (mVisitorListView != null) {
			//結束刷新动作
			mVisitorListView.onRefreshComplete();
			//停止显示加载动画
			mListAdapter.showIndeterminateProgress(false);
			//有结果
			if (repairListEntity != null && repairListEntity.recordList != null && repairListEntity.recordList.size() > 0) {
				// replaceAll drops any earlier pages, so this callback is the page-1 path, while
				// onGetVisitorMore appends.
				mListAdapter.replaceAll(repairListEntity.recordList);
				mEmptyView.setVisibility(View.GONE);
			} else {//没有结果
				mListAdapter.clear();
				mEmptyView.setVisibility(View.VISIBLE);
			}
		}


	}

	@Override
	public void onGetVisitorMore(VisitorListEntity repairListEntity) {
		if (mVisitorListView != null) {
			//停止显示加载动画
			mListAdapter.showIndeterminateProgress(false);
			// Clearing the loading flag lets the scroll listener request the following page.
			mPager.setLoadingState(false);
			// A null record list leaves existing rows untouched, and the empty view is not changed
			// here.
			if (repairListEntity != null && repairListEntity.recordList != null) {
				mListAdapter.addAll(repairListEntity.recordList);
			}
		}
	}

	@Override
	public void onGetVisitorError(DabaiError pError) {
		if (mVisitorListView != null) {
			//停止显示刷新动画
			mVisitorListView.onRefreshComplete();
			//停止显示加载动画
			mListAdapter.showIndeterminateProgress(false);
			mPager.setLoadingState(false);
			//显示错误原因
			ToastOfJH.showToast(mActivity, pError.message);
			// The empty view appears only when nothing is loaded, so a failed next-page load keeps
			// the rows already shown.
			if (mListAdapter.getCount() <= 0) {
				mEmptyView.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		refresh();
	}

	private void refresh() {
		// Re-queries with the stored phoneNumber rather than the current box text, using the
		// presenter's overload without a page number.
		mVisitorPresenter.getVisitors(phoneNumber);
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
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		List<Object> list = new ArrayList<>();
		list.add(adapterView);
		list.add(view);
		list.add(Integer.valueOf(i));
		list.add(Long.valueOf(l));
		MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/VisitorSearchActivity", "onItemClick",
				"onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
		//列表带下拉刷新的头部,位置减一
		VisitorInfo item = mListAdapter.getItem(i - 1);
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("HTML_URL", item.getDetailUrl());
		startActivity(intent);
		// Finishing here means pressing back on the detail page does not return to this search.
		finish();
	}
}
