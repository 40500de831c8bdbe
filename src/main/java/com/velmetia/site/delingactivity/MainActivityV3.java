/*
 * Reads door-opening records from a chosen Bluetooth lock, reports them to the server, then asks
 * the lock to delete them. onCreate starts a delayed network check that stores server keys in
 * SpConstant, binds the views and initialises the lock library, whose replies reach LockCallBack
 * once onResume registers it. The read button requests record index 0. readLockRecordCallBack then
 * either uploads only the count through AddOpenDoorRecordModel, or walks every index through
 * mHandler and uploadLockRecords, collecting OpenDoorLog entries for upload. The read state fields
 * are shared by the lock callback, the handler and the UI thread.
 */
package com.velmetia.site.delingactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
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
import com.velmetia.site.delingactivity.base.SpConstant;
import com.velmetia.site.model.impl.AddOpenDoorRecordModel;
import com.velmetia.site.util.DialogUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lockrecord.ideling.com.lockrecord.Api.BaseCallModel;
import lockrecord.ideling.com.lockrecord.Api.DelingParams;
import lockrecord.ideling.com.lockrecord.bean.OpenDoorLog;
import lockrecord.ideling.com.lockrecord.bean.Sys;
import lockrecord.ideling.com.lockrecord.utils.DelingUtil;
import lockrecord.ideling.com.lockrecord.utils.NetUtil;

/**
 * Serves as click listener for the two bound buttons, while the toolbar text and the btn view get
 * their own anonymous listeners.
 */
public class MainActivityV3 extends BaseFragmentActivity implements View.OnClickListener {
    public static final String TAG = MainActivity.class.getSimpleName();

    public Drawable getResourceDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    public int getResourceColor(int resId) {
        return getResources().getColor(resId);
    }

    /**
     * 用来存储全局userPhone
     */
    private String userPhone;
    private AddOpenDoorRecordModel model;
    /**
     * Device id of the last device picked in onActivityResult, used as the id for the count-only
     * upload.
     */
    private String pid4XS;
    /**
     * Set when a delete is requested after a count upload and cleared by the next manual read;
     * while set, an empty final read shows no dialog.
     */
    private boolean isrReadFromDelete = false;

    /**
     * The listener reads blueLockPub and leDevice only when an upload finishes, so they need only
     * be set by then. On success it asks the lock to delete records from index 0; the result
     * arrives in delLockRecordCallBack.
     */
    private void initModel() {
        userPhone = AppSetting.getInstance().getLoginUser().operatorPhone;
        model = new AddOpenDoorRecordModel(new AddOpenDoorRecordModel.OpenDoorRecordListener() {
            @Override
            public void onUploadSuccess() {
                if (null != blueLockPub) {
                    blueLockPub.oneKeyDelOpenRecord(leDevice, leDevice.getDeviceId(), leDevice.getDevicePsw(), 0);
                    isrReadFromDelete = true;
                }
            }

            @Override
            public void onUploadFailed() {
                ToastOfJH.showToast(getApplicationContext(), "上传失败请重试！");
            }
        });
    }

    /**
     * The right-hand text opens OpenDoorRecordActivity. The back arrow calls onBackPressed only
     * while mIsPaused is false, which onResume and onPause maintain.
     */
    private void initToolBar() {
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        TextView right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText("成功上传记录");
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
                if (!isPaused()) {
                    onBackPressed();
                }
            }
        });
        getSupportActionBar().setTitle("开门记录收集");
    }

    private boolean mIsPaused;

    public boolean isPaused() {
        return mIsPaused;
    }

    private void initDialog() {
        pd = new ProgressDialog(this);
        pd.setTitle("正在上传");
        pd.setMessage("请稍候...");
    }

    /**
     * The dialog's only button finishes this activity, so a failed network check closes the
     * screen.
     */
    private void ShowErrDialog(String content) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MainActivityV3.this.finish();
                                    }
                                }
                ).create().show();
    }

    /**
     * get keys
     */
    private void initData() {
        // Posts the common Deling params to DL_GETDLDATA. Returncode "1" stores the four Sys body
        // values in SpConstant, any other code is ignored, and unparsable JSON shows the
        // server-data error toast.
        Map<String, String> params;
        params = Api.getDelingParams(this, null);
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url(Api.BASE_URL + Api.DL_GETDLDATA).params(params)
                .tag(this)
                .build()
                .execute(new DelingCallBack() {
                    @Override
                    public BaseFragmentActivity getActivity() {
                        return MainActivityV3.this;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            BaseCallModel<Sys> sendModel = gson.fromJson(response, new TypeToken<BaseCallModel<Sys>>() {
                            }.getType());
                            String returnMsg = sendModel.getReturnmessage();
                            String returncode = sendModel.getReturncode();
                            switch (returncode) {
                                case "1":
                                    Sys body = sendModel.getBody();
                                    SpConstant.setAuthstringkey(body.getAuthstringkey());
                                    SpConstant.setGrantUrl(body.getGrant_url());
                                    SpConstant.setGrantContent(body.getGrant_content());
                                    SpConstant.setDeskey(body.getJsonkey());
                                    break;
                                default:
                                    break;
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            toast(getResources().getString(R.string.serverDataError));
                        }
                    }
                });
    }

    private void initNecessaryData() {
        // This Handler is created during onCreate on the main thread, so the check runs on the UI
        // thread 500 ms later, after the rest of onCreate, including the view binding, has
        // finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!NetUtil.isNetworkConnected(MainActivityV3.this)) {
                    ShowErrDialog(">世界上最遥远的距离就是没有网，请检查网络设置!");
                } else {
                    initData();
                }
            }
        }, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_deling);
        initNecessaryData();
        // Must follow setContentView so the five bound fields find their views; etResult and both
        // buttons are used further down in this method.
        ButterKnife.bind(this);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        tv_error_msg = (TextView) findViewById(R.id.tv_error_msg);
        initToolBar();
        initDialog();
        initModel();
        /**初始化门禁控件**/
        blueLockPub = BlueLockPub.bleLockInit(this);
        //初始化蓝牙
        int initRet = ((BlueLockPub) blueLockPub).bleInit(this);
        //设置门锁类型
        ((BlueLockPub) blueLockPub).setLockMode(2, null, false);

        // The bleInit return code picks the follow-up: -5 asks the system to turn Bluetooth on,
        // and -4 disables both buttons and shows the act_debug_bzcblets text. Other values need no
        // action.
        if (-5 == initRet) {
            // 请求用户打开蓝牙
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(intent);
        }
        if (-4 == initRet) {
            enableAllBtn(false);
            toast(getString(R.string.act_debug_bzcblets));
            etResult.setText(getString(R.string.act_debug_bzcblets));
        }

        //方法回调
        lockCallback = new LockCallBack();

        // lockCallback already exists here, so the registration in onResume, which runs after
        // onCreate, never passes null.
        btnSelectDevice.setOnClickListener(this);
        btnReadLockRecord.setOnClickListener(this);
    }

    @Bind(R.id.et_deviceid) EditText etDeviceid;
    @Bind(R.id.et_password) EditText etPassword;
    @Bind(R.id.et_result) EditText etResult;
    @Bind(R.id.btn_readLockRecord) Button btnReadLockRecord;
    @Bind(R.id.btn_selectDevice) Button btnSelectDevice;
    /**
     * Null until a device is chosen; while null, the read button opens the device list instead of
     * reading.
     */
    LEDevice leDevice;
    private LockCallBack lockCallback;
    /**
     * Assigned in the instance initializer at the end of the class, so it exists before onCreate
     * and before any lock callback.
     */
    private Handler mHandler;
    /**
     * totalCount, curIndex and recordList hold the last readLockRecordCallBack result; the handler
     * replays them into uploadLockRecords. totalCount is also the count shown after a clear.
     */
    private int totalCount;

    private int totalCount4XS;
    private List recordList;
    private int curIndex;

    private TextView tv_progress, tv_error_msg;
    private ProgressDialog pd;

    /**
     * 使能归一
     *
     * @param flag
     */
    private void enableAllBtn(boolean flag) {
        btnSelectDevice.setEnabled(flag);
        btnReadLockRecord.setEnabled(flag);
    }

    /**
     * 注册锁的回调
     */
    @Override
    protected void onResume() {
        // Registers lockCallback each time the screen resumes; only onDestroy removes it.
        mIsPaused = false;
        ((BlueLockPub) blueLockPub).addResultCallBack(lockCallback);
        super.onResume();
    }

    @Override
    protected void onPause() {
        mIsPaused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ((BlueLockPub) blueLockPub).removeResultCallBack(lockCallback);
        // With blueLockPub null, handleMessage ignores any message still queued.
        blueLockPub = null;
        mHandler = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to DEVICE_LIST_REQUEST_CODE is handled, and the chosen LEDevice
        // arrives as the parcelable extra extra_leDevice_obj.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case DEVICE_LIST_REQUEST_CODE:
                    Bundle bundle = data.getExtras();
                    leDevice = (LEDevice) bundle.getParcelable("extra_leDevice_obj");
                    Log.e(TAG, " DEVICE NAME: " + leDevice.getDeviceName());
                    // The password field gets a fixed text, and the read button later copies
                    // whatever the field holds into leDevice.
                    etPassword.setText("DEVICE_PASSWORD");
                    etDeviceid.setText(leDevice.getDeviceId());

                    pid4XS = leDevice.getDeviceId();

                    // The btn view is wired to upload only after a device is chosen, and it sends
                    // whatever openDoorLogs holds at click time, which may be empty.
                    findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            upload();
                        }
                    });
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both places that open DeviceListActivity use this code, so onActivityResult handles either
     * one.
     */
    private final int DEVICE_LIST_REQUEST_CODE = 0x01;
    /**
     * Message codes for mHandler: the timeout one re-requests mCurIndex, and the continue one
     * replays the stored callback result into uploadLockRecords.
     */
    public static final int MST_WHAT_TIMEOUT = 0x101;
    public static final int MST_WHAT_CONTINUTE = 0x102;

    /**
     * Cast to BlueLockPub for initialisation, lock mode and callback registration, and set to null
     * in onDestroy.
     */
    private OneKeyInterface blueLockPub;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_selectDevice:
                Intent i = new Intent(this, DeviceListActivity.class);
                startActivityForResult(i, DEVICE_LIST_REQUEST_CODE);
                break;
            // Starts a fresh read. An empty password stops with a toast. Otherwise the password is
            // stored on leDevice for the later index requests, collected logs are cleared,
            // mCurIndex restarts at 0 and index 0 is requested.
            case R.id.btn_readLockRecord:
                if (null == leDevice) {
                    Intent in = new Intent(this, DeviceListActivity.class);
                    startActivityForResult(in, DEVICE_LIST_REQUEST_CODE);
                    break;
                }

                etResult.setText("");
                String psw = etPassword.getText().toString();
                if (psw.equals("")) {
                    toast(getString(R.string.act_debug_qsrsbmm));
                    break;
                }

                leDevice.setDevicePsw(psw);

                mCurIndex = 0;
                openDoorLogs.clear();
                showLoading("");

                blueLockPub.oneKeyReadOpenRecord(leDevice, leDevice.getDeviceId(), psw, mCurIndex);
                // Cleared after the request so an empty result from this manual read shows the
                // no-records dialog again.
                isrReadFromDelete = false;
                break;
            default:
                break;
        }
    }

    /**
     * 输出相关数据
     *
     * @param data
     */
    private void showRecData(final String data) {
        // Posts to the UI thread so it can be called from lock and network callbacks; it also
        // re-enables both buttons.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                etResult.setText(data);
                enableAllBtn(true);
            }
        });
    }

    /**
     * Index currently requested during a per-record read; reset to 0 on each new read and after an
     * empty read that fails before the last index.
     */
    int mCurIndex;
    /**
     * Logs collected by uploadLockRecords, cleared at each read start and serialized whole by
     * upload.
     */
    List<OpenDoorLog> openDoorLogs = new ArrayList<>();

    /**
     * Handles one record of a per-record read. A non-empty list adds an OpenDoorLog and then
     * either requests the next index or, at the last index, uploads everything. Example with
     * totalCount 3: indexes 0 and 1 each request the next index with a timeout armed, and at index
     * 2 the test 2 < 2 fails, so upload runs.
     */
    private void uploadLockRecords(int curIndex, final int totalCount, final List recordList) {
        this.totalCount4XS = totalCount;
        if (null != recordList && recordList.size() > 0 && !TextUtils.isEmpty(recordList.toString())) {
            mCurIndex = curIndex;
            String allRecord = recordList.get(0).toString();
            // Drops the first and last character of the first element's text and splits on commas.
            // data[0] is compared as it stands while data[1] and data[3] are trimmed, so data must
            // hold at least four fields.
            final String[] data = allRecord.substring(1, allRecord.length() - 1).split(",");
            DelingUtil.log("dddd", recordList.get(0).toString());

            try {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int operatortype = 1;
                        OpenDoorLog openDoorLog = null;
                        String pid = leDevice.getDeviceId();//门禁ID

                        // Taken together, the two switches give 4 for "03" and 3 for every other
                        // code; an unknown code keeps the initial 1, which the second switch then
                        // turns into 3.
                        switch (data[0]) {
                            case "0A":
                                operatortype = 3;
                                break;
                            case "0B":
                                operatortype = 2;
                                break;
                            case "09":
                                operatortype = 3;
                                break;
                            case "03":
                                operatortype = 4;
                                break;
                            case "02":
                                operatortype = 1;
                                break;
                        }
                        switch (operatortype) {
                            case 1:
                            case 2:
                            case 3:
                                operatortype = 3;
                                break;
                            case 4:
                                operatortype = 4;
                                break;
                            default:
                                operatortype = 1;
                        }


                        openDoorLog
                                = new OpenDoorLog(pid, 1, "成功", data[3].trim(), operatortype, data[1].trim());
                        openDoorLogs.add(openDoorLog);

                        // The 2000 ms timeout is armed before the request, and
                        // readLockRecordCallBack removes it on any reply. It fires only if no
                        // reply comes, and it then re-requests the already incremented mCurIndex.
                        if (mCurIndex < totalCount - 1) {
                            mHandler.sendEmptyMessageDelayed(MST_WHAT_TIMEOUT, 2000);
                            //继续读下一条
                            blueLockPub.oneKeyReadOpenRecord(leDevice, leDevice.getDeviceId(), leDevice.getDevicePsw(), ++mCurIndex);
                        } else {
                            showLoading("读取完成，正在上传...");
                            upload();
                        }


                    }
                });
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast("出错了！");
                    }
                });
                e.printStackTrace();
            }
        } else {

            // An empty record adds no log and advances the same way. At the last index this branch
            // shows the no-records dialog and does not call upload.
            if (mCurIndex < totalCount - 1) {
                mHandler.sendEmptyMessageDelayed(MST_WHAT_TIMEOUT, 2000);
                //继续读下一条
                blueLockPub.oneKeyReadOpenRecord(leDevice, leDevice.getDeviceId(), leDevice.getDevicePsw(), ++mCurIndex);
            } else {
                dismissLoading();
                DialogUtil.showDialog(this, "该设备暂无新的开门记录哦！");
            }

        }
    }

    /**
     * Sends the whole openDoorLogs list as JSON under openlist, merged with the common Deling
     * params. Returncode "1" asks the lock to delete records from index 0, and the result reaches
     * delLockRecordCallBack. "-2" writes the message into etResult and re-enables the buttons, and
     * any other code is toasted.
     */
    private void upload() {
        String json = new Gson().toJson(openDoorLogs);
        DelingParams params1 = new DelingParams();
        params1.put("openlist", json);

        DelingUtil.log("ddd", json);
        Map<String, String> params;
        params = Api.getDelingParams(this, params1);
        PostFormBuilder builder = OkHttpUtils.post();
        // The base URL here comes from com.velmetia.site.Api.Api, not from the Api class that
        // initData uses.
        builder.url(com.velmetia.site.Api.Api.BASE_URL + "dl_dooropenupload").params(params)
                .tag(this)
                .build()
                .execute(new DelingCallBack() {
                    @Override
                    public BaseFragmentActivity getActivity() {
                        return MainActivityV3.this;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            BaseCallModel sendModel = gson.fromJson(response, new TypeToken<BaseCallModel>() {
                            }.getType());
                            String returnMsg = sendModel.getReturnmessage();
                            String returncode = sendModel.getReturncode();
                            switch (returncode) {
                                case "1":
                                    DelingUtil.log(TAG, "上传单挑开门记录成功");
                                    dismissLoading();
                                    if (null != blueLockPub) {
                                        blueLockPub.oneKeyDelOpenRecord(leDevice,
                                                leDevice.getDeviceId(), leDevice.getDevicePsw(), 0);
                                    }
                                    break;
                                case "-2":
                                    showRecData(returnMsg + "，已停止上传");
                                    break;
                                default:
                                    toast(returnMsg);
                                    break;
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            toast(getResources().getString(R.string.serverDataError));
                        }
                    }
                });
    }

    /**
     * 锁的监听
     */
    class LockCallBack extends BlueLockPubCallBackBase {
        @Override
        public void openCloseDeviceCallBack(int result, int status, String... params) {
            dismissLoading();
        }

        /**
         * Every reply cancels the pending timeout first. On success the arguments are copied into
         * fields before anything else, because the continue message handled later reads those
         * fields rather than these arguments.
         */
        @Override
        public void readLockRecordCallBack(int result, final int curIndex, final int totalCount, final List recordList) {
            super.readLockRecordCallBack(result, curIndex, totalCount, recordList);

            mHandler.removeMessages(MST_WHAT_TIMEOUT);
            if (result == 0) {
                MainActivityV3.this.curIndex = curIndex;
                MainActivityV3.this.totalCount = totalCount;
                MainActivityV3.this.recordList = recordList;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                // With needDetail false, only totalCount is uploaded through the model for pid4XS
                // and userPhone. Otherwise the handler continues the per-record read, and the
                // progress text for curIndex 2 of 10 reads 已读取3条,共10条.
                if (null != recordList && recordList.size() > 0 && !TextUtils.isEmpty(recordList.toString())) {
                    //不需要明细时只上传记录条数
                    if (!needDetail) {
                        dismissLoading();
                        tv_progress.setVisibility(View.INVISIBLE);
                        model.uploadRecord(pid4XS, String.valueOf(totalCount), userPhone);
                    } else {
                        //继续读取数据
                        mHandler.sendEmptyMessage(MST_WHAT_CONTINUTE);

                        if (curIndex == totalCount - 1) {
                            tv_progress.setVisibility(View.INVISIBLE);
                            dismissLoading();
                        } else {
                            if (totalCount > 0 && null != tv_progress) {
                                tv_progress.setVisibility(View.VISIBLE);
                                tv_progress.setText("已读取" + (curIndex + 1) + "条," + "共" + totalCount + "条");
                            }
                        }

                    }

                } else {
                    // An empty list at or past the last index ends the read, silently if it
                    // follows a delete. Before the last index it counts as a failure and resets
                    // mCurIndex.
                    if (curIndex >= totalCount - 1) {
                        dismissLoading();
                        if (!isrReadFromDelete) {
                            DialogUtil.showDialog(MainActivityV3.this, "该设备暂无新的开门记录哦！");
                        }
                    } else {
                        DialogUtil.showDialog(MainActivityV3.this, "数据读取失败，请重试！");
                        mCurIndex = 0;
                    }
                }
                    }
                });
            } else {
                // Result 4 is reported as a wrong password and -6 as a connection timeout; any
                // other nonzero result is a read failure.
                if (result == 4) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast("密码错误！");
                            tv_progress.setVisibility(View.INVISIBLE);
                            dismissLoading();
                        }
                    });
                } else if (result == -6) {
                    toast("连接超时！");
                    dismissLoading();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast("读取失败！");
                            tv_progress.setVisibility(View.INVISIBLE);
                            dismissLoading();
                        }
                    });
                }
            }
        }

        /**
         * Reached after either upload path asks the lock to delete. The count in the dialog is
         * totalCount from the last read callback, not the number of logs sent.
         */
        @Override
        public void delLockRecordCallBack(int result) {
            super.delLockRecordCallBack(result);
            dismissLoading();
            String hh = result == 0 ? "成功" : "失败";
            showRecData("清除设备的访客码、门禁卡开门记录:" + hh);
            DialogUtil.showDialog(MainActivityV3.this, "共成功上传" + totalCount + "条记录！");
        }

        @Override
        public void disconnectDeviceCallBack(int result, int status) {
            super.disconnectDeviceCallBack(result, status);
            DelingUtil.log(TAG, "disconnectDeviceCallBack result:" + result + ",state：" + status);
            // If the link drops before the last index, pending messages are dropped and the
            // current index mCurIndex is requested again.
            if (mCurIndex < totalCount - 1) {
                mHandler.removeMessages(MST_WHAT_TIMEOUT);
                mHandler.removeMessages(MST_WHAT_CONTINUTE);
                // Sent without delay, so the re-request runs on the next handler turn instead of
                // after the 2000 ms wait used elsewhere.
                mHandler.sendEmptyMessage(MST_WHAT_TIMEOUT);
            }
        }

        @Override
        public void connectDeviceCallBack(int result, int status) {
            super.connectDeviceCallBack(result, status);
            DelingUtil.log(TAG, "connectDeviceCallBack result:" + result + ",state：" + status);
        }

        @Override
        public void connectingDeviceCallBack(int result) {
            super.connectingDeviceCallBack(result);
            DelingUtil.log(TAG, "connectingDeviceCallBack result:" + result);
        }

        /**
         * Only echoes the result code into etResult, which also re-enables the buttons.
         */
        @Override
        public void addPaswdAndCardKeyCallBack(int result) {
            super.addPaswdAndCardKeyCallBack(result);
            showRecData("addPaswdAndCardKeyCallBack result:" + result);
        }
    }


    /**
     * 实例化handler
     */ {

        // Runs during construction, before onCreate, so this Handler uses the looper of the thread
        // that builds the activity.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Ignores every message once onDestroy has cleared blueLockPub.
                if (null != blueLockPub) {
                    switch (msg.what) {
                        case MST_WHAT_CONTINUTE:
                            // Replays the last stored read result, not a new one from the lock.
                            uploadLockRecords(curIndex, totalCount, recordList);
                            break;
                        case MST_WHAT_TIMEOUT:
                            // Re-requests the current index, both when the 2000 ms timeout fires
                            // and right after a disconnect.
                            blueLockPub.oneKeyReadOpenRecord(leDevice, leDevice.getDeviceId(), leDevice.getDevicePsw(), mCurIndex);
                            break;
                        default:
                            break;
                    }
                }
            }
        };

    }

    /**
     * Starts false, so readLockRecordCallBack takes the count-only upload path instead of reading
     * each record.
     */
    private boolean needDetail = false;


}
