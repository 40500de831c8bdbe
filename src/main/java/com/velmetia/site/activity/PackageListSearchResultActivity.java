/*
 * Shows package search results for a receiver phone and a bill number taken from the launching
 * intent. init wires a pull-to-refresh list to an adapter and a Pager, then asks
 * PackageListSearchPresenter for the first result set, which answers through the view callbacks
 * below. The first query and pull-to-refresh replace the list, while stopping a scroll on the last
 * row requests the next page and appends it. The Pager's loading flag is set when a next-page
 * request starts and cleared in every callback, so the scroll listener cannot send a second
 * next-page request while one is outstanding.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.PackageListSearchResultAdapter;
import com.velmetia.site.activity.iview.IPackageListSearchView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListEntity;
import com.velmetia.site.entity.PackageListItem;
import com.velmetia.site.entity.Pager;
import com.velmetia.site.presenter.PackageListSearchPresenter;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.List;

public class PackageListSearchResultActivity extends BaseActivity implements IPackageListSearchView {

	/**
	 * Runs the queries and reports back through this activity's IPackageListSearchView methods.
	 */
	private PackageListSearchPresenter packageListSearchPresenter;
	private PullToRefreshListView mPackageListSearchResultLv;
	private RelativeLayout mPackageListSearchResultRl;
	private TextView mPackageListTypeTv, mPackageListNumTv;
	private PackageListSearchResultAdapter mPackageListSearchResultAdapter;
	/**
	 * Query inputs are read once from the intent extras and reused by the first query, every
	 * next-page request and every refresh; either is null if its extra was absent.
	 */
	private String receiverPhone;
	private String bill;
	/**
	 * Built around the adapter; supplies the next page number and the in-flight flag that the
	 * scroll listener checks.
	 */
	private Pager mPager;

	@Override
	public void createActivityView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_package_list_search_result);
		findViews();
		// init attaches adapters and listeners to the views, so findViews must run first.
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void findViews() {
		mPackageListSearchResultLv = (PullToRefreshListView) findViewById(R.id.package_list_search_result_lv);
		mPackageListSearchResultRl = (RelativeLayout) findViewById(R.id.package_list_search_result_rl);
		mPackageListTypeTv = (TextView) findViewById(R.id.package_list_type_tv);
		mPackageListNumTv = (TextView) findViewById(R.id.package_list_num_tv);
	}

	private void init() {
		initToolbar();

		// 处理上一个页面传来的intent数据
		receiverPhone = getIntent().getStringExtra("receiverPhone");
		bill = getIntent().getStringExtra("bill");
		
		packageListSearchPresenter = new PackageListSearchPresenter(this);

		mPackageListSearchResultAdapter = new PackageListSearchResultAdapter(
				this, R.layout.item_package_list);
		mPager = new Pager(mPackageListSearchResultAdapter);

		mPackageListSearchResultLv
				.setAdapter(mPackageListSearchResultAdapter);
		// The list shows this view in place of rows whenever the adapter is empty.
		mPackageListSearchResultLv.setEmptyView(findViewById(R.id.empty_view));
		mPackageListSearchResultLv.setOnRefreshListener(this);

		// 设置点击监听，以便跳转至详情
		mPackageListSearchResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<Object> list = new ArrayList<>();
				list.add(parent);
				list.add(view);
				list.add(Integer.valueOf(position));
				list.add(Long.valueOf(id));
				// Passes the click arguments and this listener's class, method and signature
				// strings to MobileDispatcher before the click is handled.
				MobileDispatcher.monitorListener(list,
						"com/velmetia/site/activity/PackageListSearchResultActivity$1", "onItemClick",
						"onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
				// 获得快递的详细信息
				PackageListItem packageListItem = mPackageListSearchResultAdapter.getItem(position-1);

				// The item is looked up with position-1 because the pull-to-refresh list puts its
				// own header row at position 0, so tapped position 1 is adapter item 0.
				Intent intent = new Intent(PackageListSearchResultActivity.this,
						PackageDetailWebViewActivity.class);
				intent.putExtra("PACKAGE_ID", packageListItem.pkgReceiveId);
				intent.putExtra("BILL", packageListItem.bill);
				intent.putExtra("PACKAGE_STATUS", packageListItem.status);
				startActivity(intent);
			}
		});

		// 设置上拉加载的监听
		mPackageListSearchResultLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Acting only once scrolling stops avoids sending a request for every intermediate
				// scroll position.
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					return;

				int lastItem = view.getLastVisiblePosition();
				int itemCount = view.getCount();

				// Fetch more only when the final row is visible, e.g. 21 rows means lastItem must
				// be 20, and no page load is in flight.
				if (mPager.isLoading() || lastItem != itemCount - 1)
					return;

				// The spinner and the loading flag are turned off again in both the success and the
				// failure callbacks.
				mPackageListSearchResultAdapter.showIndeterminateProgress(true);
				packageListSearchPresenter.onGetPackageListSearchMore(mPager
						.getNextPageWithHeader(),
						receiverPhone, bill);
				mPager.setLoadingState(true);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		mPackageListSearchResultRl.setVisibility(View.VISIBLE);

		// Starts the first query; results arrive in onGetPackageListSearch or, on error, in
		// onGetPackageListSearchFail.
		packageListSearchPresenter.onGetPackageListSearch(receiverPhone, bill);
		mPackageListTypeTv.setText("查询结果");
	}

	private void initToolbar() {
		getToolBar().setTitle("查找结果");
		getToolBar().setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<Object> list = new ArrayList<>();
				list.add(v);
				MobileDispatcher.monitorListener(list,
						"com/velmetia/site/activity/PackageListSearchResultActivity$3", "onClick",
						"onClick(Landroid/view/View;)V");
				// The navigation icon closes this screen and returns to the activity that started
				// it.
				finish();
			}
		});
	}

	@Override
	public void onGetPackageListSearch(PackageListEntity packageListEntity) {
		// Handles success of the first query or a refresh: it stops the pull spinner, clears any
		// progress row and the loading flag, shows the server's total count and replaces every row
		// with this page.
		mPackageListSearchResultLv.onRefreshComplete();
		mPackageListSearchResultAdapter.showIndeterminateProgress(false);
		mPager.setLoadingState(false);
		
		mPackageListNumTv.setText("共" + packageListEntity.totalCount + "条数据");
		mPackageListSearchResultAdapter.replaceAll(packageListEntity.recordList);
	}

	@Override
	public void onGetPackageListSearchMore(PackageListEntity packageListEntity) {
		// Appends the next page below the existing rows; the pull spinner is left alone because
		// next-page loads never start it.
		mPackageListSearchResultAdapter.showIndeterminateProgress(false);
		mPager.setLoadingState(false);
		mPackageListSearchResultAdapter.addAll(packageListEntity.recordList);
	}

	@Override
	public void onGetPackageListSearchFail(DabaiError dabaiError) {
		// Both query kinds fail through here, so the pull spinner, the progress row and the
		// loading flag are all reset together before the message is shown as a toast.
		mPackageListSearchResultLv.onRefreshComplete();
		mPackageListSearchResultAdapter.showIndeterminateProgress(false);
		mPager.setLoadingState(false);
		ToastOfJH.showToast(PackageListSearchResultActivity.this,
				dabaiError.getMessage());
	}

	/**
	 * Re-runs the first query with the same phone and bill, and its result replaces the list
	 * rather than extending it.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// TODO 刷新操作又会回到原始页
		packageListSearchPresenter.onGetPackageListSearch(receiverPhone, bill);
	}

}
