/*
 * Shows the buildings passed in as JSON in an expandable list and, when the stored cache is short,
 * first registers each building through DelingHttpHelper. createActivityView runs initIntent
 * before init, so registration requests start before the adapter exists. The callbacks lock the
 * activity and share the current and failed counters and cacheList; both init and the last
 * callback hand cacheList to the adapter. Every success rewrites the OPEN_DOOR_BUILDINGS_CACHE
 * entry in AppSetting, which later launches read instead of registering again. The rest places a
 * confirmed, permission-checked phone call and handles a pull-to-refresh that only stops its
 * spinner after a second.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.velmetia.site.delingactivity.base.SpConstant;
import lockrecord.ideling.com.lockrecord.utils.DelingUtil;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.Api.DelingHttpHelper;
import com.velmetia.site.Api.IDelingHttpCallBack;
import com.velmetia.site.DaBaiApplication;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.BuildingDevicesAdapter;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiOperator;
import com.velmetia.site.entity.OpenDoorInfoV2;
import com.velmetia.site.entity.Pager;
import com.velmetia.site.util.ClientInfo;
import com.velmetia.site.util.DialogUtil;
import com.velmetia.site.util.JsonUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.List;

public class BuildingListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Buildings parsed from the "buildings" extra, each given a devicesName list split from its
     * device name.
     */
    private List<OpenDoorInfoV2> list;
    /**
     * Buildings handed to the adapter: this run's successful registrations, or the stored cache
     * when registration is skipped.
     */
    private List<OpenDoorInfoV2> cacheList;
    private ExpandableListView mClientList;
    private SwipeRefreshLayout mPtrFrame;
    private Pager mPager;
    private BuildingDevicesAdapter expandableAdapter;
    private ProgressBar pb_key_list;

    private String phone = "";
    /**
     * Only successful registration callbacks increment this. The list is filled once it plus
     * failed equals the building count.
     */
    int current = 0;//当前请求的次数  要等所有的请求都执行完了才去更新页面
    /**
     * Neither counter is ever reset, which holds because initIntent runs once, from
     * createActivityView.
     */
    int failed = 0;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_service_range_list);
        pb_key_list = (ProgressBar) findViewById(R.id.pb_key_list);
        // Runs after pb_key_list is found, because it sets the bar's max and visibility, and
        // before init, which passes the cacheList built here to the adapter.
        initIntent();
        mClientList = (ExpandableListView) findViewById(R.id.service_range_list);
        mClientList.setGroupIndicator(null);
        mPtrFrame = (SwipeRefreshLayout) findViewById(R.id.main_ptr_frame);
        setToolBarTitle("手机开门");
        setToolBarCloseOnNevigationClick(true);

        DabaiOperator user = AppSetting.getInstance().getLoginUser();
        phone = user.operatorPhone;
        init();
    }

    private void initIntent() {

        String s = getIntent().getStringExtra("buildings");
        list = JsonUtil.parseJson2List(s, OpenDoorInfoV2.class);

        for (OpenDoorInfoV2 bean : list) {

            List<String> devicesName = new ArrayList<>();
            if (!TextUtils.isEmpty(bean.getDeviceName())) {
                // Splits on a literal '|' (the regex escapes it), so "Gate A|Gate B" gives two
                // names; an empty or null device name leaves the list empty.
                for (int j = 0; j < bean.getDeviceName().split("\\|").length; j++) {

                    devicesName.add(bean.getDeviceName().split("\\|")[j]);
                }
            }
            bean.setDevicesName(devicesName);

        }

        // Registration runs only when the network is up, the list is non-empty and the cache does
        // not yet hold every building. Once all are registered, later launches take the else branch.
        String cache = AppSetting.getInstance().getString("OPEN_DOOR_BUILDINGS_CACHE", "");
        List<OpenDoorInfoV2> registered = JsonUtil.parseJson2List(cache, OpenDoorInfoV2.class);
        if (ClientInfo.isNetOk(getApplicationContext()) && list != null && list.size() > 0
                && (registered == null || registered.size() < list.size())) {

            final int total = list.size();

            // Starts empty on every run, so the stored cache ends up holding only this run's
            // successes. With 3 buildings where 2 succeed and 1 fails, the cache holds 2, and
            // because 2 < 3 the next launch registers all 3 again.
            cacheList = new ArrayList<>();

            // The bar counts successful registrations out of total, so failures never advance it.
            pb_key_list.setMax(total);
            for (final OpenDoorInfoV2 info : list){

                // Null or empty names become empty strings, so the text null never reaches the
                // payload built below.
                String areaId = "";
                if (TextUtils.isEmpty(info.getCommunityName())) {
                    areaId = "";
                } else {
                    areaId = info.getCommunityName();
                }

                String gateId = null;
                if (TextUtils.isEmpty(info.getHouseBuildName())) {
                    gateId = "";
                } else {
                    gateId = info.getHouseBuildName();
                }


                String roomId = "";
                if (TextUtils.isEmpty(info.getRoomName())) {
                    roomId = "";
                } else {
                    roomId = info.getRoomName();
                }

                // Copied into a final local so the anonymous callback can use the gate name as a
                // storage key.
                final String gateName = gateId;
                // Uses each building's own user phone, not the operator phone. With area "A", gate
                // "B1" and room "101", the payload is
                // [{"area":"A","gate":"B1","room":"101","usertype":4}].
                DelingHttpHelper.registerForXueSong(DaBaiApplication.getInstance(), info.getUserPhone(), "[{\"area\":\"" + areaId + "\",\"gate\":\"" + gateId + "\",\"room\":\"" + roomId + "\",\"usertype\":4}]", new IDelingHttpCallBack() {
                    @Override
                    public void onStart() {
                        DelingUtil.log("DelingHttpHelper", "onStart");
                    }

                    @Override
                    public void onFailure(String str) {
                        DelingUtil.log("DelingHttpHelper", "onFailure" + "," + str);
                        // Locking the activity keeps the counter update and the completion check
                        // together across both callbacks.
                        synchronized (BuildingListActivity.this){
                            failed ++;
                            if (current + failed == total){
                                pb_key_list.setVisibility(View.GONE);
                                // A failure inside initIntent comes before init made the adapter;
                                // init then adds cacheList itself.
                                if (expandableAdapter != null) {
                                    expandableAdapter.addAll(cacheList);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String str) {
                        synchronized (BuildingListActivity.this){

                        // Keyed by gate name, so buildings sharing a gate name share one entry and
                        // the last success wins.
                        AppSetting.getInstance().setString(gateName, SpConstant.getKeyList());

                        cacheList.add(info);
                        // The whole list is rewritten after each success, so if callbacks stop
                        // partway, storage still holds the buildings registered so far.
                        AppSetting.getInstance().setString("OPEN_DOOR_BUILDINGS_CACHE", JsonUtil.parseObj2Json(cacheList));


                        current ++;
                        pb_key_list.setProgress(current);

                        // The adapter gets the registered buildings only after the last expected
                        // callback. Before that, init has added only the still-empty cacheList.
                        if (current + failed == total){

                            pb_key_list.setVisibility(View.GONE);
                            expandableAdapter.addAll(cacheList);
                        }
                        }
                    }
                });
            }

        } else {

            // Also reached when offline, in which case any partial cache is shown without retrying
            // registration.
            cacheList = new ArrayList<>();

            if (!TextUtils.isEmpty(cache)) {
                cacheList.addAll(registered);
            }

            // Hidden at once, since no requests are pending on this path.
            pb_key_list.setVisibility(View.GONE);
        }
    }

    private void init() {
        findViewById(R.id.tv_search).setVisibility(View.GONE);
        expandableAdapter = new BuildingDevicesAdapter(this);
        mPager = new Pager(expandableAdapter);
        mClientList.setAdapter(expandableAdapter);
        mPtrFrame.setColorSchemeResources(R.color.app_main, R.color.app_main, R.color.app_main, R.color.app_main);
        mPtrFrame.setOnRefreshListener(this);
        expandableAdapter.addAll(cacheList);
    }

    private void confirmCall(final String phone) {
        // The positive button starts the permission-checked call, the negative one only closes the
        // dialog, and any exception thrown while dialing is caught and dropped.
        AlertDialog mAlertDialog = DialogUtil.showDialog(BuildingListActivity.this, "将要拨打 " + phone + " 热线电话", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    callWithPermission(phone);
                } catch (Exception e) {
                    e.getMessage();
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

    /**
     * Passed with the CALL_PHONE permission request so its result can be told apart.
     */
    private final int REQUEST_CODE = 4097;

    private void callWithPermission(String num) {
        // Runtime permission checks apply from API 23; below that the number is dialed at once.
        if (Build.VERSION.SDK_INT >= 23) {
            int checkSelfPermission = PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                // 未授权时申请拨号权限
                ActivityCompat.requestPermissions(BuildingListActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
            } else {
                callPhone(num);
            }
        } else {
            callPhone(num);
        }
    }

    /**
     * 拨打电话
     *
     * @param phoneNum
     */
    private void callPhone(String phoneNum) {
        // For example, "12345" becomes tel:12345; ACTION_CALL places the call directly instead of
        // opening the dialer.
        Uri uri = Uri.parse("tel:" + phoneNum);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A last check right before startActivity; without the grant the method returns without
        // dialing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    private void setDateFail(DabaiError dabaiError) {

        //延迟触发完成
        mClientList.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Runnable body sits between the MobileDispatcher start and end calls, as in
                // onRefresh.
                MobileDispatcher.IxnodorThreadStart();
                mPtrFrame.setRefreshing(false);
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        }, 1000);

        ToastOfJH.showToast(mActivity, dabaiError.getMessage());
    }


    @Override
    public void onRefresh() {
        // Both branches post the same one-second stop of the spinner and nothing is reloaded, so a
        // pull to refresh leaves the list unchanged.
        if (!ClientInfo.isNetOk(mActivity)) {
            //延迟触发完成
            mClientList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MobileDispatcher.IxnodorThreadStart();
                    mPtrFrame.setRefreshing(false);
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                }
            }, 1000);
        } else {

            //延迟触发完成
            mClientList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MobileDispatcher.IxnodorThreadStart();
                    mPtrFrame.setRefreshing(false);
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                }
            }, 1000);
        }
    }

}
