/*
 * Reads door-opening records from a chosen Bluetooth lock one at a time, uploads each to a server,
 * and then clears them from the lock. The user picks a device through DeviceListActivity and
 * enters its password, and the read button asks the lock for the record at mCurIndex.
 * LockCallBack.readLockRecordCallBack passes the result to uploadLockRecords, which parses it and
 * calls OpenNotify to post it. Each accepted server reply requests the next index until the last
 * one, then asks the lock to delete its records. delLockRecordCallBack then reports the device id
 * and record count through AddOpenDoorRecordModel, with mCurIndex, leDevice, pid4XS and
 * totalCount4XS shared across these callbacks.
 */
package com.velmetia.site.delingactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.imp.OneKeyInterface;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.velmetia.site.R;
import com.velmetia.site.activity.OpenDoorRecordActivity;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.delingactivity.base.Api;
import com.velmetia.site.delingactivity.base.BaseFragmentActivity;
import com.velmetia.site.delingactivity.base.DelingCallBack;
import com.velmetia.site.model.impl.AddOpenDoorRecordModel;
import com.velmetia.site.util.DialogUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lockrecord.ideling.com.lockrecord.Api.BaseCallModel;
import lockrecord.ideling.com.lockrecord.Api.DelingParams;
import lockrecord.ideling.com.lockrecord.bean.OpenDoorLog;
import lockrecord.ideling.com.lockrecord.utils.DelingUtil;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final String TAG = MainActivity.class.getSimpleName();
    private final int DEVICE_LIST_REQUEST_CODE = 1;

    private EditText etDeviceid;
    private EditText etPassword;
    private EditText etResult;
    private Button btnReadLockRecord;
    private Button btnSelectDevice;

    private OneKeyInterface blueLockPub;
    private LockCallBack lockCallback;

    /**
     * Set only from DeviceListActivity's result; while it is null, the read button sends the user
     * back to device selection.
     */
    LEDevice leDevice;

    /**
     * Index of the record being read. It moves up by one after each accepted upload and resets to
     * 0 after the last record. It is left unchanged when an upload fails, so the next read press
     * resumes at the failed record.
     */
    int mCurIndex = 0;

    boolean firstUpload = true;

    private AddOpenDoorRecordModel model;
    private ProgressDialog pd;

    private String userPhone;
    /**
     * Device id and record total of the current batch, saved in OpenNotify so
     * delLockRecordCallBack can report them after the lock is cleared.
     */
    private String pid4XS;
    private int totalCount4XS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_deling);

        ButterKnife.bind(this);
        initToolBar();
        initDialog();
        initModel();

        etDeviceid = (EditText) findViewById(R.id.et_deviceid);
        etPassword = (EditText) findViewById(R.id.et_password);
        etResult = (EditText) findViewById(R.id.et_result);
        btnReadLockRecord = (Button) findViewById(R.id.btn_readLockRecord);
        btnSelectDevice = (Button) findViewById(R.id.btn_selectDevice);

        blueLockPub = BlueLockPub.bleLockInit(this);

        /*检验蓝牙环境*/
        int result;
        // The result of bleInit drives setup: -5 opens the system prompt to turn Bluetooth on, and
        // -4 disables both buttons and shows a message in the result box. Any other value leaves
        // the screen as it is.
        result = ((BlueLockPub) blueLockPub).bleInit(this);
        ((BlueLockPub) blueLockPub).setLockMode(2, null, false);
        if (-5 == result) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(intent);
        }
        if (-4 == result) {
            enableAllBtn(false);
            toast(getString(R.string.act_debug_bzcblets));
            etResult.setText(getString(R.string.act_debug_bzcblets));
        }

        lockCallback = new LockCallBack();

        btnSelectDevice.setOnClickListener(this);
        btnReadLockRecord.setOnClickListener(this);
    }

    private void initModel() {
        // Assumes AppSetting already holds a logged-in user; this phone number is sent with the
        // final record summary.
        userPhone = AppSetting.getInstance().getLoginUser().operatorPhone;
        model = new AddOpenDoorRecordModel(new AddOpenDoorRecordModel.OpenDoorRecordListener() {
            @Override
            public void onUploadSuccess() {

            }

            @Override
            public void onUploadFailed() {

            }
        });
    }

    private void initDialog() {
        pd = new ProgressDialog(this);
        pd.setTitle("正在上传");
        pd.setMessage("请稍候...");
    }

    public Drawable getResourceDrawable(int drawableId) {
        return this.getResources().getDrawable(drawableId);
    }

    public int getResourceColor(int colorId) {
        return this.getResources().getColor(colorId);
    }

    private void initToolBar() {
        final TextView mTitleTextView = (TextView) findViewById(R.id.title_tv);
        TextView right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText("上传记录");
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), OpenDoorRecordActivity.class));
            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResourceColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(getResourceDrawable(R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is ignored while paused, using the flag set in onResume and onPause.
                if (!isPaused()) {
                    onBackPressed();
                }
            }
        });
        getSupportActionBar().setTitle("开门记录收集");
    }

    private void enableAllBtn(boolean b) {
        btnSelectDevice.setEnabled(b);
        btnReadLockRecord.setEnabled(b);
    }

    private boolean mIsPaused;

    @Override
    protected void onResume() {
        // Lock results reach this screen only between onResume and onPause, while lockCallback is
        // registered.
        mIsPaused = false;
        ((BlueLockPub) blueLockPub).addResultCallBack(lockCallback);
        super.onResume();
    }

    @Override
    protected void onPause() {
        mIsPaused = true;
        ((BlueLockPub) blueLockPub).removeResultCallBack(lockCallback);
        super.onPause();
    }

    public boolean isPaused() {
        return mIsPaused;
    }

    /**
     * 接收扫描到的设备
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply from the device list is used; the chosen device's id fills the id
        // field.
        if (Activity.RESULT_OK == resultCode && DEVICE_LIST_REQUEST_CODE == requestCode) {
            leDevice = (LEDevice) data.getExtras().getParcelable("extra_leDevice_obj");
            Log.e(TAG, " DEVICE NAME: " + leDevice.getDeviceName());
            etDeviceid.setText(leDevice.getDeviceId());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_selectDevice:
                Intent intent = new Intent(this, DeviceListActivity.class);
                startActivityForResult(intent, DEVICE_LIST_REQUEST_CODE);
                break;
            case R.id.btn_readLockRecord:
                // With no device selected, the read button opens the device list instead of
                // reading.
                if (leDevice == null) {
                    Intent i = new Intent(this, DeviceListActivity.class);
                    startActivityForResult(i, DEVICE_LIST_REQUEST_CODE);
                    break;
                }
                etResult.setText("");
                String password = etPassword.getText().toString();
                // An empty password stops here with a prompt. Otherwise the password is stored on
                // the device, so later reads and the final delete can reuse it through
                // getDevicePsw.
                if (password.equals("")) {
                    toast(getString(R.string.act_debug_qsrsbmm));
                    break;
                }
                leDevice.setDevicePsw(password);
                // Starts or resumes the chain at mCurIndex; the answer arrives in
                // LockCallBack.readLockRecordCallBack.
                blueLockPub.oneKeyReadOpenRecord(leDevice, leDevice.getDeviceId(), password, mCurIndex);
                break;
            default:
                break;
        }
    }

    private void showRecData(final String data) {
        // Posted to the main thread because it is called from lock and network callbacks; it also
        // re-enables both buttons.
        runOnUiThread(new Runnable() {
            public void run() {
                etResult.setText(data);
                enableAllBtn(true);
            }
        });
    }

    /**
     * @param curIndex   当前记录索引
     * @param totalCount 总记录数
     * @param recordList 记录列表
     */
    private void uploadLockRecords(int curIndex, int totalCount, List recordList) {
        // A null or empty list means the lock has no new records; that path shows a message and a
        // dialog and ends the chain.
        if (recordList != null && recordList.size() > 0 && !TextUtils.isEmpty(recordList.toString())) {
            mCurIndex = curIndex;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The maximum is set only when the dialog is not already showing, so it keeps
                    // the total from the first record of the batch.
                    if (!pd.isShowing()) {
                        pd.setMax(totalCount);
                        pd.show();
                        firstUpload = false;
                    }
                }
            });
            // Only the first list entry is used. Its string form loses its first and last
            // characters and is split on commas; for example "[03,A1,x,T]" gives data[0] "03",
            // data[1] "A1" and data[3] "T".
            String dataStr = recordList.get(0).toString();
            String data[] = dataStr.substring(1, dataStr.length() - 1)
                    .split(",");
            DelingUtil.log("dddd", recordList.get(0).toString());
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String pid = (leDevice.getDeviceId());
                        int state = 1;
                        String msg = "成功";
                        //开锁方式 1 密码；2 手机APP ；3.NFC刷卡 ；4 ：蓝牙刷卡(指纹）
                        int mode = 3;
                        // data[0] is matched without trimming. "03" gives mode 4, while the other
                        // listed codes and any unlisted value give mode 3.
                        switch (data[0]) {
                            case "09":
                                mode = 3;
                                break;

                            case "0A":
                                mode = 3;
                                break;

                            case "0B":
                                mode = 3;
                                break;

                            case "02":
                                mode = 3;
                                break;

                            case "03":
                                mode = 4;
                                break;
                        }
                        // Field 3 is taken as the open time and field 1 as the code, both trimmed;
                        // field 2 is not used.
                        String opentime = data[3].trim();
                        String opendcode = data[1].trim();
                        OpenNotify(pid, state, msg, mode, opentime, opendcode, totalCount);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showRecData("该设备暂无新的开门记录哦！");
            DialogUtil.showDialog(this, "该设备暂无新的开门记录哦！");
        }
    }

    /**
     * Wraps one record in a single-element list, serialises it with Gson as the openlist
     * parameter, and posts it. The return code in the reply decides whether the chain continues.
     */
    private void OpenNotify(String _pid, int _state, String _msg, int _mode, String _opentime, String _opendcode, final int totalCount) {
        pid4XS = _pid;
        totalCount4XS = totalCount;
        List<OpenDoorLog> openlist = new ArrayList<>();
        OpenDoorLog opendoorlog = new OpenDoorLog(_pid, _state, _msg, _opentime, _mode, _opendcode);
        openlist.add(opendoorlog);
        Gson gson = new Gson();
        String json = gson.toJson(openlist);
        DelingParams ps = new DelingParams();
        ps.put("openlist", json);
        DelingUtil.log("ddd", json);
        Map params = Api.getDelingParams(this, ps);
        OkHttpUtils.post().url(com.velmetia.site.Api.Api.BASE_URL + "dl_dooropenupload")
                .params(params)
                .tag(this)
                .build()
                .execute(new DelingCallBack() {
                    @Override
                    public BaseFragmentActivity getActivity() {
                        return MainActivity.this;
                    }

                    @Override
                    public void onResponse(String data, int id) {
                        try {
                            BaseCallModel resultObjects = new Gson().fromJson(data, new TypeToken<BaseCallModel>() {
                            }.getType());
                            String msg = resultObjects.getReturnmessage();
                            String code = resultObjects.getReturncode();
                            // Return codes "1" and "-3" move the chain on, while "-1", "-2" and
                            // any other code stop it.
                            switch (code) {
                                case "1":
                                    DelingUtil.log(TAG, "上传单挑开门记录成功");
                                    // Example with totalCount 3: after indexes 0 and 1, the next
                                    // index is read. At index 2, which equals totalCount - 1, the
                                    // dialog closes, mCurIndex resets to 0 and the lock's records
                                    // are deleted.
                                    if (mCurIndex != totalCount - 1) {
                                        pd.setProgress(mCurIndex);
                                        // Pre-increment, so the new index is both stored and
                                        // requested.
                                        blueLockPub.oneKeyReadOpenRecord(leDevice, leDevice.getDeviceId(), leDevice.getDevicePsw(), ++mCurIndex);
                                    } else {
                                        pd.dismiss();
                                        toast("记录完成");
                                        mCurIndex = 0;
                                        // The delete result arrives in delLockRecordCallBack,
                                        // which triggers the summary upload.
                                        blueLockPub.oneKeyDelOpenRecord(leDevice, leDevice.getDeviceId(), leDevice.getDevicePsw(), 0);
                                    }
                                    break;


                                case "-1":
                                    pd.dismiss();
                                    DialogUtil.showDialog(MainActivity.this, "记录上传失败！请重新上传");
                                    // Stops without resetting mCurIndex, so the next read press
                                    // retries this index.
                                    msg = msg + "，已停止上传";
                                    toast(msg);
                                    showRecData(msg);
                                    break;
                                case "-2":
                                    pd.dismiss();
                                    DialogUtil.showDialog(MainActivity.this, "记录上传失败！请重新上传");
                                    msg = msg + "，已停止上传";
                                    toast(msg);
                                    showRecData(msg);
                                    break;
                                case "-3":
                                    // Moves on in the same way as "1", but at the last record it
                                    // also shows the failure dialog before deleting.
                                    if (mCurIndex != totalCount - 1) {
                                        pd.setProgress(mCurIndex);
                                        blueLockPub.oneKeyReadOpenRecord(leDevice, leDevice.getDeviceId(), leDevice.getDevicePsw(), ++mCurIndex);
                                    } else {
                                        toast("记录完成");
                                        pd.dismiss();
                                        mCurIndex = 0;
                                        DialogUtil.showDialog(MainActivity.this, "记录上传失败！请重新上传");
                                        blueLockPub.oneKeyDelOpenRecord(leDevice, leDevice.getDeviceId(), leDevice.getDevicePsw(), 0);
                                    }
                                    break;

                                default:
                                    pd.dismiss();
                                    DialogUtil.showDialog(MainActivity.this, "记录上传失败！请重新上传");
                                    toast(msg);
                                    break;
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            toast(getResources().getString(R.string.serverDataError));
                        }
                    }
                });
    }

    class LockCallBack extends BlueLockPubCallBackBase {

        @Override
        public void openCloseDeviceCallBack(int result, int battery, String... params) {
        }


        public void readLockRecordCallBack(int result, int curIndex, int totalCount, List recordList) {
            super.readLockRecordCallBack(result, curIndex, totalCount,
                    recordList);
            showRecData("readLockRecordCallBack result: " + result
                    + "curIndex: " + curIndex + " totalCount: " + totalCount
                    + " list: " + recordList);
            // A result of 0 means the read worked and the record goes on to upload. Any other
            // value closes the progress dialog and shows the failure dialog, which ends the chain.
            if (result == 0) {
                uploadLockRecords(curIndex, totalCount, recordList);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pd != null)
                            pd.dismiss();
                        toast("读取失败！");
                        DialogUtil.showDialog(MainActivity.this, "记录上传失败！请重新上传");
                    }
                });
            }
        }

        public void delLockRecordCallBack(int result) {
            super.delLockRecordCallBack(result);
            String hh;
            // The shown message reflects the delete result; afterwards the device id and count
            // saved in OpenNotify are sent through the model.
            if (result == 0) {
                hh = "成功";
            } else {
                hh = "失败";
            }
            showRecData("清除设备的访客码、门禁卡开门记录:" + hh);
            DialogUtil.showDialog(MainActivity.this, "记录上传成功！");
            model.uploadRecord(pid4XS, String.valueOf(totalCount4XS), userPhone);
        }

    }

}
