/*
 * Lists the logged-in operator's service-range entries in an expandable list, with
 * swipe-to-refresh, paging and a button that opens a search screen. ServiceRangeListModel loads
 * pages for the operator's phone and reports through listListener: a first page replaces the
 * adapter's rows, later pages are appended, and failures show a toast. Tapping a child row asks
 * for confirmation and then dials that child's number, requesting CALL_PHONE first on API 23 and
 * later. mPager's loading flag keeps scroll-triggered page loads from overlapping.
 */
package com.velmetia.site.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.ServiceRangeListAdapter;
import com.velmetia.site.activity.adapter.ServiceRangeListAdapterV2;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiOperator;
import com.velmetia.site.entity.Pager;
import com.velmetia.site.entity.ServiceRangeListItem;
import com.velmetia.site.model.impl.ServiceRangeListModel;
import com.velmetia.site.util.ClientInfo;
import com.velmetia.site.util.DialogUtil;
import com.velmetia.site.util.ListUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.List;

public class ServiceRangeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * 列表
     */
    private ExpandableListView mClientList;
    private SwipeRefreshLayout mPtrFrame;

    private ServiceRangeListModel listModel;
    private ServiceRangeListAdapter listAdapter;
    private ServiceRangeListAdapterV2 expandableAdapter;

    private Pager mPager;

    /**
     * The operator's phone, set in createActivityView and sent with every page request. It must be
     * set before init runs, because init issues the first request.
     */
    private String phone = "";

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_service_range_list);

        mClientList = (ExpandableListView) this.findViewById(R.id.service_range_list);
        // Passing null removes the default expand arrow shown on groups.
        mClientList.setGroupIndicator(null);
        mPtrFrame = (SwipeRefreshLayout) findViewById(R.id.main_ptr_frame);

        String title = "服务范围";
        setToolBarTitle(title);
        setToolBarCloseOnNevigationClick(true);
        // getLoginUser must return a user here, or reading operatorPhone fails before the list is
        // ever set up.
        DabaiOperator user = AppSetting.getInstance().getLoginUser();
        phone = user.operatorPhone;
        init();
    }

    private void init() {
        View searchView = findViewById(R.id.tv_search);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Object> list = new ArrayList<>();
                list.add(view);
                // The click's arguments are packed into a list and passed to
                // MobileDispatcher.monitorListener, along with this listener's class and method
                // names, before the click does its own work.
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/ServiceRangeActivity$2",
                        "onClick", "onClick(Landroid/view/View;)V");
                Intent intent = new Intent(getApplicationContext(), SearchServiceRangeActivity.class);
                startActivity(intent);
            }
        });
        // listListener is a field initializer, so it is already set here even though it is
        // declared further down.
        listModel = new ServiceRangeListModel(listListener);
        listAdapter = new ServiceRangeListAdapter(this, R.layout.item_service_range_list);
        expandableAdapter = new ServiceRangeListAdapterV2(getApplicationContext());
        // mPager tracks paging for expandableAdapter, which is the adapter the list actually
        // shows.
        mPager = new Pager(expandableAdapter);
        mClientList.setAdapter(expandableAdapter);
        mPtrFrame.setColorSchemeResources(R.color.app_main, R.color.app_main,
                R.color.app_main, R.color.app_main);
        mPtrFrame.setOnRefreshListener(this);
        mClientList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A next page is requested only when scrolling stops on the last row and no load
                // is running. The flag is set right after the call and cleared by the more and
                // fail callbacks.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1
                        && !mPager.isLoading()) {
                    listModel.getInviteList(mPager.getNextPage(), phone);
                    mPager.setLoadingState(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mClientList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                List<Object> list = new ArrayList<>();
                list.add(expandableListView);
                list.add(view);
                list.add(Integer.valueOf(groupPosition));
                list.add(Integer.valueOf(childPosition));
                list.add(Long.valueOf(id));
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/ServiceRangeActivity$4",
                        "onChildClick", "onChildClick(Landroid/widget/ExpandableListView;Landroid/view/View;IIJ)Z");
                // This local phone is the tapped child's number, not the operator's phone field
                // used for queries.
                String phone = expandableAdapter.getChild(groupPosition, childPosition).getUserPhone();
                confirmCall(phone);
                // Returning false reports the click as not handled by this listener.
                return false;
            }
        });
        // The first page is requested once during setup. Pulls and scrolling request the rest.
        listModel.getInviteList(1, phone);
    }

    private void confirmCall(final String phone) {
        // The positive button tries to place the call, and the negative one only closes the
        // dialog.
        AlertDialog mAlertDialog = DialogUtil.showDialog(this, "将要拨打 " + phone + " 热线电话", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Exceptions from placing the call are caught here and reported with a toast.
                try {
                    callWithPermission(phone);
                } catch (Exception e) {
                    ToastOfJH.showToast(mActivity, "无法拨打电话");
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mAlertDialog.show();
    }

    private void callWithPermission(String num) {
        // From API 23, CALL_PHONE is granted at runtime. If it is not granted yet, the permission
        // is requested with REQUEST_CODE and no call is made on this tap. Earlier versions grant
        // it at install time and call straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ServiceRangeActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
            } else {
                callPhone(num);
            }
        } else {
            callPhone(num);
        }
    }

    private void callPhone(String phoneNum) {
        // For example, 12345 becomes tel:12345. ACTION_CALL dials directly, and the permission is
        // checked once more: without it, the method returns without calling.
        Uri uri = Uri.parse("tel:" + phoneNum);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ActivityCompat.checkSelfPermission(ServiceRangeActivity.this, android.Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }

    /**
     * Request code that tags the CALL_PHONE permission request, so its result can be matched to
     * it.
     */
    private final int REQUEST_CODE = 0x1001;

    /**
     * Only the more and fail callbacks clear mPager's loading flag. A first-page result leaves the
     * flag unchanged.
     */
    private ServiceRangeListModel.ServiceRangeListListener listListener = new ServiceRangeListModel.ServiceRangeListListener() {
        @Override
        public void onGetList(List<ServiceRangeListItem> listEntity) {
            setDate(listEntity);
        }

        @Override
        public void onGetListMore(List<ServiceRangeListItem> listEntity) {
            setDateMore(listEntity);
            mPager.setLoadingState(false);
        }

        @Override
        public void onGetListFail(DabaiError dabaiError) {
            setDateFail(dabaiError);
            mPager.setLoadingState(false);
        }
    };

    private void setDateFail(DabaiError dabaiError) {
        // The spinner is stopped 1000 ms later by a runnable posted to the list view, with its
        // body placed between MobileDispatcher start and end calls. The toast appears at once.
        mClientList.postDelayed(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                mPtrFrame.setRefreshing(false);
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        }, 1000);
        ToastOfJH.showToast(mActivity, dabaiError.getMessage());
    }

    private void setDateMore(List<ServiceRangeListItem> listEntity) {
        // A page that ListUtils reports as empty appends nothing.
        if (!ListUtils.isEmpty(listEntity)) {
            expandableAdapter.addAll(listEntity);
        }
    }

    private void setDate(List<ServiceRangeListItem> listEntity) {
        mClientList.postDelayed(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                mPtrFrame.setRefreshing(false);
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        }, 1000);
        // A non-empty first page hides the no-data label and replaces every row. An empty one only
        // shows the label with its text, and the adapter keeps any rows it already had.
        if (!ListUtils.isEmpty(listEntity)) {
            findViewById(R.id.nodata_tv).setVisibility(View.GONE);
            expandableAdapter.replaceAll(listEntity);
        } else {
            findViewById(R.id.nodata_tv).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.nodata_tv)).setText("暂无服务对象");
        }
    }

    @Override
    public void onRefresh() {
        // With no network, the pull is ended after the same 1000 ms delay and nothing is
        // requested. Otherwise page 1 is reloaded for the operator's phone.
        if (!ClientInfo.isNetOk(mActivity)) {
            mClientList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MobileDispatcher.IxnodorThreadStart();
                    mPtrFrame.setRefreshing(false);
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                }
            }, 1000);
            return;
        }
        listModel.getInviteList(1, phone);
    }
}
