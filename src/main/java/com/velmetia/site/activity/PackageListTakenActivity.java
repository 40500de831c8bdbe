/*
 * Lists packages that have already been taken, at first for the logged-in operator and after a
 * switch for the operator chosen in a dialog. PackageListTakenPresenter fetches pages by number
 * and reports back through the IPackageTakenListView callbacks. Page 1 is requested on start, on
 * pull-to-refresh, and on EventBus events for a package update or an operator switch, and it
 * replaces the list. Scrolling near the end requests the next page and appends it. A Pager wrapped
 * around the pinned-header adapter holds the loading flag and a running count of loaded rows.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.PackageListSearchResultPinnedAdapter;
import com.velmetia.site.activity.iview.IPackageTakenListView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListEntity;
import com.velmetia.site.entity.PackageListItem;
import com.velmetia.site.entity.Pager;
import com.velmetia.site.presenter.PackageListTakenPresenter;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.velmetia.site.view.PackageTakenSwitcherDialog;
import com.velmetia.site.view.refresh.PinnedHeaderListView;
import com.velmetia.site.view.refresh.PullToRefreshBase;
import com.velmetia.site.view.refresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PackageListTakenActivity extends BaseActivity implements IPackageTakenListView {

	private PackageListTakenPresenter packageListTakenPresenter;
	private PullToRefreshListView mPackageListSearchResultLv;
	/**
	 * This header text shows the current operator's name and opens the switcher dialog when
	 * tapped.
	 */
	TextView mOperatorSwitcher;
	/**
	 * Holds the operator chosen through a switch event; it is null until the first such event and
	 * is what getOperatorId returns.
	 */
	String mOperatorId;
	private PackageListSearchResultPinnedAdapter mPackageListSearchResultAdapter;
	private Pager mPager;

	@Override
	public void createActivityView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_package_list_taken);
		findViews();
		init();
		// Registration comes after init, so an event cannot trigger a refresh before the presenter
		// and adapter exist; onDestroy unregisters so the bus stops delivering to a destroyed
		// activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void findViews() {
		mPackageListSearchResultLv = (PullToRefreshListView) findViewById(R.id.package_list_search_result_lv);
		mOperatorSwitcher = (TextView) findViewById(R.id.pkg_taken_operatorSwitcher);
	}

	private void showOperatorName(String pOperatorName) {
		mOperatorSwitcher.setText(pOperatorName);
	}

	private void init() {
		// The logged-in operator's name and a count of 0 are shown until the first page arrives.
		showOperatorName(AppSetting.getInstance().getLoginUser().operatorName);
		findViewById(R.id.package_list_headerLayout).setVisibility(View.VISIBLE);
		showListCount(0);

		initToolbar();
		
		packageListTakenPresenter = new PackageListTakenPresenter(this);
		mPackageListSearchResultAdapter = new PackageListSearchResultPinnedAdapter(PackageListTakenActivity.this);
		mPackageListSearchResultAdapter.setIsShowStatus(false);
		mPager = new Pager(mPackageListSearchResultAdapter);

		mPackageListSearchResultLv.setAdapter(mPackageListSearchResultAdapter);
		// This list is the project's own pull-to-refresh view, so its refresh arrives through this
		// listener and not through the activity's onRefresh; both request page 1.
		mPackageListSearchResultLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedHeaderListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
				packageListTakenPresenter.getPackageList(1);
			}
		});
		// 设置点击监听，以便跳转至详情
		mPackageListSearchResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<Object> list = new ArrayList<>();
				list.add(parent);
				list.add(view);
				list.add(Integer.valueOf(position));
				list.add(Long.valueOf(id));
				// Records the click arguments with MobileDispatcher, then maps the list position
				// to the adapter with position - 1, treating position 0 as the refresh header; for
				// example, tapped position 3 opens adapter item 2.
				MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PackageListTakenActivity$2",
						"onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
				// 获得快递的详细信息
				PackageListItem packageListItem = (PackageListItem) mPackageListSearchResultAdapter.getItem(position - 1);
				Intent intent = new Intent(PackageListTakenActivity.this, PackageDetailWebViewActivity.class);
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
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					return;
				int lastItem = view.getLastVisiblePosition();
				int itemCount = view.getCount();
				// Load more when either of the last two rows is visible, e.g. 20 rows means
				// lastItem 18 or 19, and no page load is in flight. Unlike the search screen, no
				// progress row is shown.
				if (mPager.isLoading() || (lastItem != itemCount - 2 && lastItem != itemCount - 1))
					return;
				// The loading flag set right after this request blocks repeat requests until a
				// success or failure callback clears it.
				packageListTakenPresenter.getPackageList(mPager.getNextPage());
				mPager.setLoadingState(true);
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// Initial load of page 1, answered by onGetPackageListSearch or
		// onGetPackageListSearchFail.
		packageListTakenPresenter.getPackageList(1);
		mOperatorSwitcher.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				List<Object> list = new ArrayList<>();
				list.add(v);
				MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PackageListTakenActivity$4",
						"onClick", "onClick(Landroid/view/View;)V");
				showOperatorsDialog();
			}
		});
	}

	private void initToolbar() {
		getToolBar().setTitle("已领单");
		getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Object> list = new ArrayList<>();
				list.add(v);
				MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PackageListTakenActivity$5",
						"onClick", "onClick(Landroid/view/View;)V");
				finish();
			}
		});
		setRightTv("领单");
		setRightTvClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Object> list = new ArrayList<>();
				list.add(v);
				MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PackageListTakenActivity$6",
						"onClick", "onClick(Landroid/view/View;)V");
				startActivity(new Intent(PackageListTakenActivity.this, PackageTakeOrderActivity.class));
			}
		});
	}
	
	/**
	 * Writes the count into the header label; for example, 35 gives 共35条数据.
	 */
	private void showListCount(int pCount) {
		((TextView) findViewById(R.id.package_list_listCountTxt)).setText("共"+pCount+"条数据");
	}
	
	/**
	 * Shows the dialog and returns at once; an operator switch is handled when a
	 * TakenOperatorSwitchEvent reaches onEvent.
	 */
	void showOperatorsDialog() {
		PackageTakenSwitcherDialog switcherDialog = new PackageTakenSwitcherDialog(this);
		switcherDialog.show();
	}
	
	@Override
	public void onGetPackageListSearch(PackageListEntity packageListEntity) {
		// The flag is cleared before the null check, so a later scroll can request again even when
		// the response carries nothing.
		mPager.setLoadingState(false);
		if (packageListEntity != null && packageListEntity.recordList != null) {
			// The pager count becomes the number of rows actually loaded, for example 20, while
			// the label shows the server's totalCount.
			mPager.setTotalCount(packageListEntity.recordList.size());
			mPackageListSearchResultLv.onRefreshComplete();
			mPackageListSearchResultAdapter.replaceAll(packageListEntity.recordList);
			showListCount(packageListEntity.totalCount);
			// The pinned section header is attached only when there is at least one record; with
			// none it is removed, so no stale header stays above an empty list.
			if (packageListEntity.totalCount > 0) {
				mPackageListSearchResultLv.getRefreshableView().setPinnedHeaderView(mPackageListSearchResultAdapter.getHeaderView());
			} else {
				mPackageListSearchResultLv.getRefreshableView().setPinnedHeaderView(null);
			}
		}
	}
	
	@Override
	public void onGetPackageListSearchMore(PackageListEntity packageListEntity) {
		mPager.setLoadingState(false);
		// Keeps a running total of loaded rows; for example, 20 already loaded plus a page of 20
		// gives 40.
		mPager.setTotalCount(mPager.getTotalCount() + packageListEntity.recordList.size());
		mPackageListSearchResultAdapter.addAll(packageListEntity.recordList);
	}

	@Override
	public void onGetPackageListSearchFail(DabaiError dabaiError) {
		// This screen has no progress row, so a failure only ends the pull spinner, clears the
		// loading flag and shows the message.
		mPackageListSearchResultLv.onRefreshComplete();
		mPager.setLoadingState(false);
		ToastOfJH.showToast(PackageListTakenActivity.this,
				dabaiError.getMessage());
	}

	/**
	 * Reloads page 1; the event handlers also call it directly with null, which works because the
	 * argument is never read.
	 */
	@Override
	public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
		packageListTakenPresenter.getPackageList(1);
	}

	/**
	 * EventBus delivers events to public onEvent methods by parameter type; a package update
	 * posted from the detail screen reloads page 1.
	 */
	public void onEvent(PackageDetailWebViewActivity.UpdatePackageListEvent pEvent) {
		onRefresh(null);
	}


	/**
	 * The id and name are stored before the reload, so getOperatorId already returns the new id
	 * when the page-1 request runs.
	 */
	public void onEvent(PackageTakenSwitcherDialog.TakenOperatorSwitchEvent pEvent) {
		mOperatorId = pEvent.mOperatorId;
		showOperatorName(pEvent.mOperatorName);
		onRefresh(null);
	}
	
	/**
	 * Returns the operator id chosen through a switch event, or null while the logged-in operator
	 * is still the one shown.
	 */
	@Override
	public String getOperatorId() {
		return mOperatorId;
	}
}
