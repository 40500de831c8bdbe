/*
 * Shows the packages currently in storage. PackageListPresenter fetches the first page on init, on
 * pull-to-refresh and on UpdatePackageListEvent, and onGetStorePackageList replaces the adapter's
 * rows. An idle stop at the bottom of the list requests the next page via Pager, and
 * onGetStorePackageListMore appends the page it returns. Only Pager's loading state guards those
 * requests. The result and failure callbacks clear it and hide the indicators, and the emergency
 * and signed callbacks are left empty.
 */
package com.velmetia.site.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;
import com.velmetia.site.activity.PackageDetailWebViewActivity;
import com.velmetia.site.activity.adapter.PackageListAdapter;
import com.velmetia.site.activity.iview.IPackageListView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListEntity;
import com.velmetia.site.entity.PackageListItem;
import com.velmetia.site.entity.Pager;
import com.velmetia.site.presenter.PackageListPresenter;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class StorePackageListFragment extends BaseFragment implements IPackageListView{

	private View rootView;
	
	private PackageListAdapter mPackageListAdapter;
	private Pager mPager;
	private PackageListPresenter mPackageListPresenter;
	
	//view
	private TextView mPackageListTypeTv;
	private TextView mPackageListNumTv;
	private PullToRefreshListView mPackageListLv;

	@Override
	public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so root layout parameters are ignored; rootView is kept for
		// findViews.
		rootView = inflater.inflate(R.layout.fragment_package_list_plain, null, false);
		return rootView;
	}

	@Override
	public void initView() {
		findViews();
		// Must follow findViews, because init wires listeners and text onto those views.
		init();
		// Registration makes onEvent receive events until onDestroy unregisters the fragment.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	private void findViews(){
		mPackageListTypeTv = (TextView) rootView.findViewById(R.id.package_list_type_tv);
		mPackageListNumTv = (TextView) rootView.findViewById(R.id.package_list_num_tv);
		mPackageListLv = (PullToRefreshListView) rootView.findViewById(R.id.package_list_lv);
	}
	
	private void init(){
		mPackageListPresenter = new PackageListPresenter(this);
		mPackageListAdapter = new PackageListAdapter(getActivity().getApplicationContext(), R.layout.item_package_list);
		mPager = new Pager(mPackageListAdapter);
		mPackageListLv.setAdapter(mPackageListAdapter);
		// This fragment receives pull-to-refresh callbacks in onRefresh.
		mPackageListLv.setOnRefreshListener(this);
		mPackageListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				List<Object> list = new ArrayList<>();
				list.add(parent);
				list.add(view);
				list.add(Integer.valueOf(position));
				list.add(Long.valueOf(id));
				// Before handling the click, its arguments and this listener's class name and
				// method descriptor are handed to MobileDispatcher.monitorListener.
				MobileDispatcher.monitorListener(list,
						"com/velmetia/site/activity/fragment/StorePackageListFragment$1", "onItemClick",
						"onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
				// The list's header occupies position 0, so a tap on position 3 opens adapter item
				// 2. Without the offset, each tap would open the next package.
				PackageListItem packageListItem = mPackageListAdapter.getItem(position -1);
				Intent intent = new Intent(getActivity(), PackageDetailWebViewActivity.class);
				intent.putExtra("PACKAGE_ID", packageListItem.pkgReceiveId);
				intent.putExtra("PACKAGE_STATUS", packageListItem.status);
				startActivity(intent);
			}
		});
		mPackageListLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				 // True only when the scroll settles with the last counted row visible and no
				 // request pending. For example, with 30 rows counted, the last visible position
				 // must be 29. Nothing records an end of data, so every such stop requests another
				 // page.
				 if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
		                    && view.getLastVisiblePosition() == view.getCount()-1 && !mPager.isLoading()) {
					 // The loading state is set first so a quick second idle event cannot
					 // duplicate the request. The callbacks below reset it.
					 mPager.setLoadingState(true);
					 mPackageListAdapter.showIndeterminateProgress(true);
					 mPackageListPresenter.onGetStorePackageListMore(mPager.getNextPageWithHeader());
		         }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		// Requests the first page of stored packages right after setup.
		mPackageListPresenter.onGetStorePackageList();
		mPackageListTypeTv.setText("在库包裹");
	}
	
	/**
	 * 设置下表单
	 * @param packageListEntity
	 */
	private void setDate(PackageListEntity packageListEntity){
		// Clears the loading state and both indicators. The label shows the response's totalCount,
		// which can exceed the rows loaded so far.
		mPager.setLoadingState(false);
		mPackageListLv.onRefreshComplete();
		mPackageListAdapter.showIndeterminateProgress(false);
		mPackageListNumTv.setText("共" + packageListEntity.totalCount + "条数据");
		// Replaces the whole list, so pages added by scrolling are dropped on refresh.
		mPackageListAdapter.replaceAll(packageListEntity.recordList);
	}
	
	/**
	 * 上拉加载更多
	 * @param packageListEntity
	 */
	private void setDateMore(PackageListEntity packageListEntity){
		mPager.setLoadingState(false);
		mPackageListAdapter.showIndeterminateProgress(false);
		// Adds the new page's records after the rows already shown.
		mPackageListAdapter.addAll(packageListEntity.recordList);
	}
	
	/**
	 * 获取数据失败
	 * 隐藏小菊花以及下拉刷新
	 * @param error
	 */
	private void setDateFail(DabaiError error){
		// Resets the same state a success resets, so a failed load does not block later scrolls or
		// pulls.
		mPager.setLoadingState(false);
		mPackageListLv.onRefreshComplete();
		mPackageListAdapter.showIndeterminateProgress(false);
		// The error message is shown as a toast, and the list keeps its rows.
		ToastOfJH.showToast(getActivity(), error.getMessage());
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		mPackageListPresenter.onGetStorePackageList();
	}

	/**
	 * Only store-list requests are made here, so the emergency and signed callbacks stay empty.
	 */
	@Override
	public void onGetEmergencyPackageList(PackageListEntity packageListEntity) {
		
	}

	@Override
	public void onGetEmergencyPackageListMore(PackageListEntity packageListEntity) {
		
	}

	@Override
	public void onGetEmergencyPackageListFail(DabaiError error) {
		
	}

	@Override
	public void onGetSignedPackageList(PackageListEntity packageListEntity) {
		
	}

	@Override
	public void onGetSignedPackageListMore(PackageListEntity packageListEntity) {
		
	}

	@Override
	public void onGetSignedPackageListFail(DabaiError error) {
		
	}

	@Override
	public void onGetStorePackageList(PackageListEntity packageListEntity) {
		setDate(packageListEntity);
	}

	@Override
	public void onGetStorePackageListMore(PackageListEntity packageListEntity) {
		setDateMore(packageListEntity);
	}

	@Override
	public void onGetStorePackageListFail(DabaiError error) {
		setDateFail(error);
	}
	
	public void onEvent(PackageDetailWebViewActivity.UpdatePackageListEvent pEvent) {
		// Any UpdatePackageListEvent reloads the first page through onRefresh, which ignores its
		// argument, so null is passed.
		onRefresh(null);
	};
}
