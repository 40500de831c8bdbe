/*
 * Shows one kind of package list, chosen by the PACKAGE_LIST_TYPE argument, with its title and a
 * total count in header text views. initView reads the arguments and finds the views. init then
 * builds the presenter, pinned-header adapter and pager, wires pull-to-refresh, row clicks and
 * end-of-list paging, and requests the first page. Presenter callbacks for every list kind funnel
 * into setDate, setDateMore or setDateFail, which share the pager's loading flag and running
 * count. While registered, an UpdatePackageListEvent on EventBus triggers a first-page reload.
 */
package com.velmetia.site.activity.fragment;

import android.content.Context;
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
import com.velmetia.site.R;
import com.velmetia.site.activity.PackageDetailWebViewActivity;
import com.velmetia.site.activity.adapter.PackageListPinnedAdapter;
import com.velmetia.site.activity.iview.IPackageListView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListEntity;
import com.velmetia.site.entity.PackageListItem;
import com.velmetia.site.entity.Pager;
import com.velmetia.site.presenter.PackageListPresenter;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.velmetia.site.view.refresh.PullToRefreshBase;
import com.velmetia.site.view.refresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PackageListFragment extends BaseFragment implements IPackageListView {
	public static final String PARAM_PACKAGE_TITLE = "PACKAGE_TITLE";
	/**
	 * These three type values are what getPackageList switches on; any other value loads nothing.
	 */
	public static final int PACKAGE_LIST_TYPE_SIGNED = 1;
	public static final int PACKAGE_LIST_TYPE_IN_STORAGE = 2;
	public static final int PACKAGE_LIST_TYPE_IN_PROGRESS = 3;
	public static final String PARAM_PACKAGE_LIST_TYPE = "PACKAGE_LIST_TYPE";
	String mPackageTitle;
	int mPackageListType;

	private TextView mPackageListTypeTv;
	private TextView mPackageListNumTv;
	private PullToRefreshListView mPackageListLv;

	private PackageListPresenter mPackageListPresenter;
	private PackageListPinnedAdapter mPackageListAdapter;
	private Pager mPager;
	private View rootView;

	@Override
	public View createFragmentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_package_list, null,
				false);
		return rootView;
	}

	@Override
	public void initView() {
		// The fragment must be created with an arguments bundle; a missing type key reads as 0,
		// which matches no list type, so nothing loads.
		mPackageTitle = getArguments().getString(PARAM_PACKAGE_TITLE);
		mPackageListType = getArguments().getInt(PARAM_PACKAGE_LIST_TYPE);
		findViews();
		init();
		// Registration comes after init, so onEvent always has a presenter to reload with;
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
	}
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	};

	private void findViews() {
		mPackageListTypeTv = (TextView) rootView.findViewById(R.id.package_list_type_tv);
		mPackageListNumTv = (TextView) rootView.findViewById(R.id.package_list_num_tv);
		mPackageListLv = (PullToRefreshListView) rootView.findViewById(R.id.package_list_lv);
	}

	private void init() {
		mPackageListPresenter = new PackageListPresenter(this);
		mPackageListAdapter = new PackageListPinnedAdapter(getActivity(),
				new ArrayList<PackageListItem>());
		mPager = new Pager(mPackageListAdapter);
		mPackageListLv.setAdapter(mPackageListAdapter);
		mPackageListLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling always reloads from the first page, never the next one.
				getPackageList(false);
			}

		});
		mPackageListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<Object> list = new ArrayList<>();
				list.add(parent);
				list.add(view);
				list.add(Integer.valueOf(position));
				list.add(Long.valueOf(id));
				MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/fragment/PackageListFragment$2",
						"onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
				// The adapter row is position - 1, so list position 1 opens adapter item 0. The
				// item's id, bill and status are passed to the detail page.
				PackageListItem packageListItem = (PackageListItem) mPackageListAdapter.getItem(position-1);
				Intent intent = new Intent(getActivity(), PackageDetailWebViewActivity.class);
				intent.putExtra("PACKAGE_ID", packageListItem.pkgReceiveId);
				intent.putExtra("BILL", packageListItem.bill);
				intent.putExtra("PACKAGE_STATUS", packageListItem.status);
				startActivity(intent);
			}
		});
		mPackageListLv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (scrollState == android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//如果停止滚动
					// More rows load when either of the last two rows is in view after scrolling
					// stops and no page load is in flight.
					if (!mPager.isLoading() && (absListView.getLastVisiblePosition() == absListView.getCount() - 2 || absListView.getLastVisiblePosition() == absListView.getCount() - 1)) {
						// The flag is set after the request call, and one of the set* callbacks
						// clears it when the response arrives.
						getPackageList(true);
						mPager.setLoadingState(true);
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i2, int i3) {
			}
		});
		getPackageList(false);
		mPackageListTypeTv.setText(mPackageTitle);
	}

	/**
	 * When pGetMore is true, the next page comes from the pager instead of a first-page call. The
	 * signed and in-storage lists have separate first and more presenter methods, while the
	 * in-progress list passes a page number, 1 for a fresh load.
	 */
	void getPackageList(boolean pGetMore) {
		switch (mPackageListType) {
			case PACKAGE_LIST_TYPE_SIGNED:
				if (pGetMore) {
					mPackageListPresenter.onGetSignedPackageListMore(mPager.getNextPage());
				} else {
					mPackageListPresenter.onGetSignedPackageList();
				}
				break;
			case PACKAGE_LIST_TYPE_IN_STORAGE:
				if (pGetMore) {
					mPackageListPresenter.onGetStorePackageListMore(mPager.getNextPage());
				} else {
					mPackageListPresenter.onGetStorePackageList();
				}
				break;
			case PACKAGE_LIST_TYPE_IN_PROGRESS:
				int page = 1;
				if (pGetMore) {
					page = mPager.getNextPage();
				}
				mPackageListPresenter.getTakenPackageList(page);
				break;
			default:
				break;
		}
	}


	private void setDate(PackageListEntity packageListEntity) {
		mPager.setLoadingState(false);
		// The pager count is the number of rows now held, not the server total: a first page of 10
		// records with totalCount 57 sets the pager to 10 while the label shows 57.
		mPager.setTotalCount(packageListEntity.recordList.size());
		mPackageListLv.onRefreshComplete();
		mPackageListNumTv.setText("共" + packageListEntity.totalCount + "条数据");
		mPackageListAdapter.replaceAll(packageListEntity.recordList);
		// The pinned header is attached only when the server reports records; otherwise it is
		// removed.
		if (packageListEntity.totalCount > 0)
			mPackageListLv.getRefreshableView().setPinnedHeaderView(mPackageListAdapter.getHeaderView());
		else
			mPackageListLv.getRefreshableView().setPinnedHeaderView(null);
	}
	private void setDateMore(PackageListEntity packageListEntity) {
		mPager.setLoadingState(false);
		// Adds to the running count, so after that 10-row first page, a 10-row second page makes
		// it 20. The refresh animation and the count label are left unchanged.
		mPager.setTotalCount(mPager.getTotalCount() + packageListEntity.recordList.size());
		mPackageListAdapter.addAll(packageListEntity.recordList);
	}
	private void setDateFail(DabaiError pError) {
		mPackageListLv.onRefreshComplete();
		mPager.setLoadingState(false);

		// The toast is skipped when the fragment is detached, but the list state above is reset
		// either way.
		Context context = getActivity();
		if (context != null) {
			ToastOfJH.showToast(context, pError.getMessage());
		}
	}
	/**
	 * Required by the view interface, which uses the other pull-to-refresh library's type. The
	 * argument is unused, which lets onEvent pass null.
	 */
	@Override
	public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> pullToRefreshBase) {
		getPackageList(false);
	}
	@Override
	public void onGetEmergencyPackageList(PackageListEntity packageListEntity) {
		setDate(packageListEntity);
	}
	@Override
	public void onGetEmergencyPackageListMore(PackageListEntity packageListEntity) {
		setDateMore(packageListEntity);
	}
	@Override
	public void onGetEmergencyPackageListFail(DabaiError dabaiError) {
		setDateFail(dabaiError);
	}

	@Override
	public void onGetSignedPackageList(PackageListEntity packageListEntity) {
		setDate(packageListEntity);
	}

	@Override
	public void onGetSignedPackageListMore(PackageListEntity packageListEntity) {
		setDateMore(packageListEntity);
	}

	@Override
	public void onGetSignedPackageListFail(DabaiError dabaiError) {
		setDateFail(dabaiError);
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
	public void onGetStorePackageListFail(DabaiError dabaiError) {
		setDateFail(dabaiError);
	}
	/**
	 * EventBus calls this for each posted UpdatePackageListEvent while the fragment is registered.
	 */
	public void onEvent(PackageDetailWebViewActivity.UpdatePackageListEvent pEvent) {
		onRefresh(null);
	}
}
