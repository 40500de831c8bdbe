package com.velmetia.site.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import norrira.com.cn.deling.bean.KeyInfo;
import norrira.com.cn.deling.homepage.core.OpenDoorUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.Api.ApiUtils.Des3;
import com.velmetia.site.Api.DelingHttpHelper;
import com.velmetia.site.R;
import com.velmetia.site.delingactivity.base.SpConstant;

import lockrecord.ideling.com.lockrecord.utils.DelingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens one building's door over Bluetooth. BuildingDevicesAdapter puts the building's keys into
 * SpConstant's key list before starting it, with the extras "address" (building name, shown),
 * "roomid" (community->building, sent with the open record) and "startFromButton" (true: the user
 * tapped the door, so it opens as a click; else as an automatic open). OpenDoorUtil scans, matches
 * the keys and opens; its states are shown here, and each open result is reported to the lock
 * service (dl_dooropennotify). The button tries again.
 */
public class OpenDoorActivity extends BaseActivity implements OpenDoorUtil.IOpenDoorCallBack {

    public static final String TAG = OpenDoorActivity.class.getSimpleName();

    private static final int REQUEST_ENABLE_BT = 1;

    /**
     * OpenDoorUtil states: 2 scanning started, 7 scanning again; 8 opened, 9 open failed, 10 the
     * lock's raw result code (after 8 or 9).
     */
    private static final int STATE_SCAN_START = 2;
    private static final int STATE_SCAN_RETRY = 7;
    private static final int STATE_OPEN_SUCCESS = 8;
    private static final int STATE_OPEN_FAIL = 9;
    private static final int STATE_OPEN_RESULT = 10;

    private OpenDoorUtil mOpenDoorUtil;
    private TextView mStateTv;
    private ProgressBar mProgressBar;
    private View mOpenBtn;

    private String mAddress;
    private String mRoomId;
    private boolean mStartFromButton;
    private String mLastOpenMsg = "";

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_open_door);
        mAddress = getIntent().getStringExtra("address");
        mRoomId = getIntent().getStringExtra("roomid");
        mStartFromButton = getIntent().getBooleanExtra("startFromButton", false);

        setToolBarTitle("手机开门");
        setToolBarCloseOnNevigationClick(true);

        TextView addressTv = (TextView) findViewById(R.id.open_door_address_tv);
        addressTv.setText(TextUtils.isEmpty(mAddress) ? "" : mAddress);
        mStateTv = (TextView) findViewById(R.id.open_door_state_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.open_door_progress);
        mOpenBtn = findViewById(R.id.open_door_btn);
        mOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/OpenDoorActivity$1", "onClick",
                        "onClick(Landroid/view/View;)V");
                mOpenDoorUtil.openTheDoorByClick();
            }
        });

        mOpenDoorUtil = OpenDoorUtil.openDoorInit(this);
        mOpenDoorUtil.setMyKeys(loadKeys());

        // -4: the device has no Bluetooth LE; -5: Bluetooth is off, so the user is asked to turn
        // it on and the door opens once that is done.
        int initRet = mOpenDoorUtil.bleInit(this);
        if (-4 == initRet) {
            mOpenDoorUtil.mEnableBT = false;
            mOpenBtn.setEnabled(false);
            mStateTv.setText("本机不支持蓝牙BLE，无法手机开门");
        } else if (-5 == initRet) {
            mOpenDoorUtil.mEnableBT = false;
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        } else {
            mOpenDoorUtil.mEnableBT = true;
            openOnStart();
        }
    }

    private void openOnStart() {
        if (mStartFromButton) {
            mOpenDoorUtil.openTheDoorByClick();
        } else {
            mOpenDoorUtil.openTheDoorByAuto();
        }
    }

    /**
     * The key list is stored DES3-encoded by DelingHttpHelper.registerForXueSong and read back as
     * SelectGateForPasscodeActivity reads it; an empty or unreadable list gives no keys, which
     * OpenDoorUtil reports.
     */
    private List<KeyInfo> loadKeys() {
        List<KeyInfo> keys = new ArrayList<>();
        String keylist = SpConstant.getKeyList();
        if (!TextUtils.isEmpty(keylist)) {
            try {
                keylist = Des3.decode(keylist, "DES3_KEY_PLACEHOLDER_24B");
                List<KeyInfo> stored = new Gson().fromJson(keylist, new TypeToken<ArrayList<KeyInfo>>() {
                }.getType());
                if (stored != null) {
                    keys.addAll(stored);
                }
            } catch (Exception e) {
                DelingUtil.log(TAG, "读取钥匙失败:" + e);
            }
        }
        DelingUtil.log(TAG, "钥匙数:" + keys.size());
        return keys;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_ENABLE_BT == requestCode) {
            if (RESULT_OK == resultCode) {
                mOpenDoorUtil.mEnableBT = true;
                openOnStart();
            } else {
                mStateTv.setText("蓝牙未开启");
            }
        }
    }

    /**
     * Called from the lock's callbacks, which may run off the main thread.
     */
    @Override
    public void onOpening(final int state, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                showState(state, msg);
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        });
    }

    private void showState(int state, String msg) {
        if (STATE_OPEN_RESULT == state) {
            // The raw result follows 8 or 9; it is sent with the message shown for that result.
            int result;
            try {
                result = Integer.parseInt(msg);
            } catch (NumberFormatException e) {
                result = -1;
            }
            DelingHttpHelper.OpenNotify(getApplicationContext(), mOpenDoorUtil.openPid, result, mLastOpenMsg,
                    mOpenDoorUtil.mOpenType, "" + SpConstant.getUserType(), mRoomId);
            return;
        }
        if (STATE_OPEN_SUCCESS == state || STATE_OPEN_FAIL == state) {
            mLastOpenMsg = msg;
        }
        boolean busy = STATE_SCAN_START == state || STATE_SCAN_RETRY == state;
        mProgressBar.setVisibility(busy ? View.VISIBLE : View.INVISIBLE);
        mOpenBtn.setEnabled(!busy);
        mStateTv.setText(msg);
    }

    @Override
    protected void onDestroy() {
        if (mOpenDoorUtil != null) {
            mOpenDoorUtil.onDestroy();
        }
        super.onDestroy();
    }
}
