/*
 * Scans for nearby Bluetooth lock devices and lets the user pick one to hand back to the caller.
 * onCreate sets up the header and list, builds the handler, and then initData creates the lock
 * service and posts a delayed message that starts a scan. Each device found reaches the adapter
 * through BlueLockPubCB, which is attached in onResume and detached in onPause. Tapping a row puts
 * that LEDevice into the result intent and finishes, and MainActivity reads it back in
 * onActivityResult.
 */
package com.velmetia.site.delingactivity;

import android.app.Activity;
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

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.imp.BlueLockPubImp;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;
import com.velmetia.site.R;
import com.velmetia.site.delingactivity.adapter.DeviceAdapter;
import com.velmetia.site.delingactivity.base.BaseFragmentActivity;
import com.velmetia.site.delingactivity.widget.Header;

public class DeviceListActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener {
    public static final String TAG = DeviceListActivity.class.getSimpleName();

    private DeviceAdapter adapter;

    /**
     * Only read and never assigned in this class, so it stays false and the handler takes the
     * scanDevice branch.
     */
    private boolean isScanIbeacon;

    private BlueLockPubImp blueLockPub;
    private BlueLockPubCB blueLockCallBack;

    private Header header;
    private ListView deviceListView;

    private Handler mHandler;
    /**
     * Message code for the delayed scan start; onDestroy removes pending messages with the same
     * code.
     */
    private final int MST_WHAT_START_SCAN_DEVICE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_devicelist);
        header = (Header) findViewById(R.id.header);
        deviceListView = (ListView) findViewById(R.id.listview);

        ButterKnife.bind(this);
        // Order matters: initView creates the adapter and initHandler creates mHandler, and
        // initData uses both.
        initView();
        initHandler();
        initData();
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MST_WHAT_START_SCAN_DEVICE:
                        // Both branches pass 10 * 1000, that is 10000, as the scan length
                        // argument.
                        if (isScanIbeacon) {
                            ((BlueLockPub) blueLockPub).scanBeaconDevice(10 * 1000, isScanIbeacon);
                            Log.e(TAG, "isScanIbeacon: " + isScanIbeacon);
                        } else {
                            blueLockPub.scanDevice(10 * 1000);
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
            public void onClick(View v) {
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

        // The scan starts 500 ms after setup, through the handler rather than inline. The callback
        // created just below is only registered with the service in onResume.
        mHandler.sendEmptyMessageDelayed(MST_WHAT_START_SCAN_DEVICE, 500);

        blueLockCallBack = new BlueLockPubCB();
        blueLockPub.setLockMode(2, null, false);

    }

    @Override
    protected void onDestroy() {
        // Drops a scan still waiting in the queue so it cannot start after the activity is gone,
        // then stops any running scan.
        mHandler.removeMessages(MST_WHAT_START_SCAN_DEVICE);
        blueLockPub.stopScanDevice();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The callback is detached here and reattached in onResume, so scan results are added to
        // the list only while the activity is in the foreground.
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

    public class BlueLockPubCB extends BlueLockPubCallBackBase {

        @Override
        public void scanDeviceCallBack(final LEDevice ledevice, int result,
                                       int rssi) {
            Log.e(TAG, ledevice.toString());
            // Each result is posted to the main thread before it touches the adapter; any
            // exception from addDevice is logged and swallowed.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        adapter.addDevice(ledevice);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            });
        }

        @Override
        public void scanDeviceEndCallBack(int result) {

        }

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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's LEDevice goes back under the key "extra_leDevice_obj", the key
        // MainActivity.onActivityResult reads; that method also checks for RESULT_OK before using
        // it.
        LEDevice device = (LEDevice) adapter.getItem(position);

        Intent resultIntent = new Intent(DeviceListActivity.this, MainActivity.class);
        resultIntent.putExtra("extra_leDevice_obj", device);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    private void showToast(String toastTxt) {
        Toast.makeText(this, toastTxt, Toast.LENGTH_SHORT).show();
    }
}
