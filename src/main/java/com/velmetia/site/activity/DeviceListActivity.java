/*
 * Scans for Bluetooth lock devices, lists each one as it is reported, and returns the tapped
 * device to the caller as an activity result. onCreate builds the views and adapter, then the
 * handler, then starts the lock library and posts a delayed scan. initData depends on both earlier
 * steps. Results arrive through BlueLockPubCB, which is attached only while the activity is
 * resumed and feeds the adapter on the UI thread.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;

import norrira.com.cn.deling.base.BaseFragmentActivity;
import norrira.com.cn.deling.widget.Header;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.imp.BlueLockPubImp;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;
import com.velmetia.site.R;
import com.velmetia.site.delingactivity.adapter.DeviceAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    public static final String TAG = DeviceListActivity.class.getSimpleName();
    /**
     * Message id that starts a scan; it is posted once from initData and removed in onDestroy.
     */
    private final int MST_WHAT_START_SCAN_DEVICE = 1;
    private Header header;
    private BlueLockPubImp blueLockPub;
    private DeviceAdapter adapter;
    private BlueLockPubCB blueLockCallBack;
    private Handler mHandler;
    private boolean isScanIbeacon;

    private ListView deviceListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_devicelist);
        header = (Header) findViewById(R.id.header);
        deviceListView = (ListView) findViewById(R.id.listview);
        ButterKnife.bind(this);
        initView();
        initHandler();
        initData();
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message paramAnonymousMessage) {
                // isScanIbeacon chooses between a beacon scan through the BlueLockPub API and a
                // plain scanDevice. As an unset boolean field it starts out false.
                switch (paramAnonymousMessage.what) {
                    case MST_WHAT_START_SCAN_DEVICE:
                        if (isScanIbeacon) {
                            ((BlueLockPub) blueLockPub).scanBeaconDevice(10000, isScanIbeacon);
                            Log.e(TAG, "isScanIbeacon: " + isScanIbeacon);
                        } else {
                            blueLockPub.scanDevice(10000);
                        }
                        break;
                }
            }
        };
    }

    private void initView() {
        header.setTitle(getString(R.string.act_deviceslist_title));
        header.setLeftImageVewRes(R.drawable.ic_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(final View paramAnonymousView) {
                List<Object> list = new ArrayList<>();
                list.add(paramAnonymousView);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/DeviceListActivity$2", "onClick",
                        "onClick(Landroid/view/View;)V");
                finish();
            }
        });
        deviceListView = (ListView) findViewById(R.id.listview);
        adapter = new DeviceAdapter(this);
    }

    private void initData() {
        blueLockPub = BlueLockPub.bleLockInit(getApplicationContext());
        deviceListView.setAdapter(adapter);
        deviceListView.setOnItemClickListener(this);
        // The first scan starts 500 ms after setup, through the handler rather than directly.
        mHandler.sendEmptyMessageDelayed(MST_WHAT_START_SCAN_DEVICE, 500L);
        // The callback is created here but registered only in onResume, which runs after onCreate.
        blueLockCallBack = new BlueLockPubCB();
        blueLockPub.setLockMode(2, null, false);
    }


    @Override
    protected void onDestroy() {
        // Removing the pending message stops a scan from starting after destroy when the activity
        // closes within the 500 ms delay.
        mHandler.removeMessages(MST_WHAT_START_SCAN_DEVICE);
        blueLockPub.stopScanDevice();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // While paused, the callback is detached and the adapter stops refreshing, so results do
        // not reach a hidden list; onResume reverses both.
        blueLockPub.removeResultCallBack(blueLockCallBack);
        adapter.stopUpdateView();
        super.onPause();
    }

    @Override
    protected void onResume() {
        adapter.startUpdateView();
        blueLockPub.addResultCallBack(blueLockCallBack);
        super.onResume();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        List<Object> list = new ArrayList<>();
        list.add(parent);
        list.add(view);
        list.add(Integer.valueOf(position));
        list.add(Long.valueOf(id));
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/DeviceListActivity", "onItemClick",
                "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        // The tapped row's LEDevice goes into the result under extra_leDevice_obj with RESULT_OK.
        // The intent's MainActivity target is only used to carry the result and is never started.
        final LEDevice device = (LEDevice) adapter.getItem(position);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("extra_leDevice_obj", device);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showToast(String toastTxt) {
        Toast.makeText(this, toastTxt, Toast.LENGTH_SHORT).show();
    }

    public class BlueLockPubCB extends BlueLockPubCallBackBase {

        @Override
        public void scanDeviceCallBack(final LEDevice ledevice, int result, int rssi) {
            Log.e(TAG, ledevice.toString());
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            MobileDispatcher.IxnodorThreadStart();
                            try {
                                adapter.addDevice(ledevice);
                            } catch (Exception e) {
                                Log.e(TAG, e.toString());
                            }
                            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                        }
                    });
        }

        @Override
        public void scanDeviceEndCallBack(int result) {

        }

        /**
         * Connection callbacks only show a short toast with a fixed label, while scan-end and
         * open/close results are ignored.
         */
        @Override
        public void connectDeviceCallBack(int result, int status) {
            showToast("onConnectDevice");
        }

        @Override
        public void disconnectDeviceCallBack(int result, int status) {
            showToast("onDisconnectDevice");
        }

        @Override
        public void connectingDeviceCallBack(int result) {
            showToast("onConnectingDevice");
        }

        @Override
        public void openCloseDeviceCallBack(int result, int battery, String... params) {

        }
    }
}
