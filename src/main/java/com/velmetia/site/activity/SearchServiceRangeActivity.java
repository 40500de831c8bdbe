/*
 * Searches the service-range list by title for the logged-in operator's phone and shows the
 * results as an expandable list with every group opened. Tapping a child offers to call that
 * child's phone number. The IME search key and pull-to-refresh request page 1 from
 * ServiceRangeListModel, and scrolling to the end requests mPager's next page. The model answers
 * through onGetList, onGetListMore or onGetListFail; page-1 results replace the adapter's
 * contents, while later pages are appended. A call goes through a confirmation dialog, a
 * CALL_PHONE permission check and an ACTION_CALL intent.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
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

public class SearchServiceRangeActivity extends BaseActivity
        implements ServiceRangeListModel.ServiceRangeListListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * The logged-in operator's phone, sent with every list request. It is set in initData.
     */
    private String phone = "";
    private SwipeRefreshLayout mPtrFrame;
    private ExpandableListView mMessaegListView;
    private ServiceRangeListAdapterV2 expandableAdapter;
    private LinearLayout mNoDataLl;
    private TextView mNoDataTv;
    /**
     * The title from the last IME search, reused by refresh and load-more. It is null until the
     * first search action and is sent as null before then.
     */
    private String title;
    private ServiceRangeListModel listModel;
    /**
     * The request code passed when asking for the CALL_PHONE permission.
     */
    private final int REQUEST_CODE = 4097;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_service_range);
        // initData runs first so that phone and listModel exist before any listener set up in
        // findViewPointers can fire.
        initData();
        findViewPointers();
    }

    private void initData() {
        DabaiOperator loginUser = AppSetting.getInstance().getLoginUser();
        phone = loginUser.operatorPhone;
        // The activity is the model's listener, so results come back through onGetList,
        // onGetListMore and onGetListFail.
        listModel = new ServiceRangeListModel(this);
    }

    private void findViewPointers() {
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // The title is stored before the request so later refreshes and page loads
                        // search the same text.
                        title = v.getEditableText().toString();
                        showLoading();
                        listModel.getInviteListByTitle(1,phone, title);
                        handled = true;
                        break;
                }
                return handled;
            }
        });
        findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/SearchServiceRangeActivity$2",
                        "onClick", "onClick(Landroid/view/View;)V");
                finish();
            }
        });
        mMessaegListView = (ExpandableListView) findViewById(R.id.message_list_listView);
        mNoDataLl = (LinearLayout) findViewById(R.id.id_no_data_ll);
        mNoDataTv = (TextView) findViewById(R.id.id_no_data_tips);
        expandableAdapter = new ServiceRangeListAdapterV2(getApplicationContext());
        mMessaegListView.setAdapter(expandableAdapter);
        mPtrFrame = (SwipeRefreshLayout) findViewById(R.id.main_ptr_frame);
        mPtrFrame.setColorSchemeResources(R.color.app_main, R.color.app_main, R.color.app_main, R.color.app_main);
        mPtrFrame.setOnRefreshListener(this);
        // Built on the adapter before the scroll listener is attached, because that listener reads
        // the pager's loading state and next page.
        mPager = new Pager(expandableAdapter);

        mMessaegListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                List<Object> list = new ArrayList<>();
                list.add(parent);
                list.add(v);
                list.add(Integer.valueOf(groupPosition));
                list.add(Integer.valueOf(childPosition));
                list.add(Long.valueOf(id));
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/SearchServiceRangeActivity$3",
                        "onChildClick", "onChildClick(Landroid/widget/ExpandableListView;Landroid/view/View;IIJ)Z");
               // This local phone is the tapped child's number; it shadows the operator phone
               // field used for list requests.
               String phone =  expandableAdapter.getChild(groupPosition,childPosition).getUserPhone();
                confirmCall(phone);
                // Returning false reports the click as not handled to the ExpandableListView.
                return false;
            }
        });

        mMessaegListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        // Load-more runs only when scrolling stops with the last row visible and
                        // no page load pending. The loading flag is set right after the request,
                        // so repeated idle events send only one request.
                        if (view.getLastVisiblePosition() == view.getCount() - 1
                                && !mPager.isLoading()) {
                            listModel.getInviteListByTitle(mPager.getNextPage(),phone, title);
                            mPager.setLoadingState(true);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onGetList(List<ServiceRangeListItem> result) {
        // Page-1 results from a search or a refresh go to setDate, which replaces the list.
        setDate(result);
    }

    @Override
    public void onGetListMore(List<ServiceRangeListItem> result) {
        setDateMore(result);
        // Clearing the loading state lets the next idle scroll at the end request another page.
        mPager.setLoadingState(false);
    }

    @Override
    public void onGetListFail(DabaiError dabaiError) {
        setDateFail(dabaiError);
        mPager.setLoadingState(false);
    }

    @Override
    public void onRefresh() {
        // With no network, nothing is requested; the spinner and loading view are only stopped
        // after one second.
        if (!ClientInfo.isNetOk(mActivity)) {
            mMessaegListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // IxnodorThreadStart and IxnodorThreadEnd bracket the runnable body for
                    // MobileDispatcher. Keep any new code between the pair.
                    MobileDispatcher.IxnodorThreadStart();
                    mPtrFrame.setRefreshing(false);
                    hiddenLoading();
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                }
            }, 1000);
        } else {
            // A refresh reloads page 1 with the last searched title.
            listModel.getInviteListByTitle(1, phone, title);
        }
    }

    private void setDate(List<ServiceRangeListItem> listEntity) {
        // The spinner and loading view stop one second later, while the list below updates at
        // once.
        mMessaegListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                mPtrFrame.setRefreshing(false);
                hiddenLoading();
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        }, 1000);
        if (!ListUtils.isEmpty(listEntity)) {
            mNoDataLl.setVisibility(View.GONE);
            mNoDataTv.setVisibility(View.GONE);
            expandableAdapter.replaceAll(listEntity);
            // Every group is expanded so its children show without tapping the group headers.
            for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
                mMessaegListView.expandGroup(i);
            }
        } else {
            // An empty result shows the no-data views and clears the adapter's rows.
            expandableAdapter.replaceAll(new ArrayList<ServiceRangeListItem>());
            mNoDataLl.setVisibility(View.VISIBLE);
            mNoDataTv.setVisibility(View.VISIBLE);
        }
    }

    private void confirmCall(final String phone){
        // The positive button tries to place the call; the negative button only dismisses the
        // dialog.
        AlertDialog mAlertDialog = DialogUtil.showDialog(SearchServiceRangeActivity.this,
                "将要拨打 " + phone + " 热线电话", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        try {
                            callWithPermission(phone);
                        } catch (Exception e) {
                            ToastOfJH.showToast(mActivity, "无法拨打电话");
                        }
                    }
                }, new DialogInterface.OnClickListener()

                {

                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                    }
                });
        mAlertDialog.show();
    }
    private void callWithPermission(String num) {
        // Runtime permissions apply from API 23; on earlier versions the call is placed directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // When the permission is missing, only the permission request is made and no call
                // is placed on this path.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
            } else {
                callPhone(num);
            }
        } else {
            callPhone(num);
        }
    }
    private void callPhone(final String phoneNum) {
        Uri uri = Uri.parse("tel:" + phoneNum);
        Intent phoneIntent = new Intent(Intent.ACTION_CALL, uri);
        phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checked again because starting an ACTION_CALL intent requires CALL_PHONE; without the
        // permission the method returns without calling.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(phoneIntent);
    }
    private void setDateMore(List<ServiceRangeListItem> listEntity) {
        // An empty further page changes nothing, and the list stays as it was.
        if (!ListUtils.isEmpty(listEntity)) {
            expandableAdapter.addAll(listEntity);
            for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
                mMessaegListView.expandGroup(i);
            }
        }
    }

    private void setDateFail(DabaiError dabaiError) {
        // On failure the spinner stops after the same one-second delay and the error message is
        // shown; the list keeps its rows.
        mMessaegListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                mPtrFrame.setRefreshing(false);
                hiddenLoading();
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        }, 1000);
        ToastOfJH.showToast(mActivity, dabaiError.getMessage());
    }
}
