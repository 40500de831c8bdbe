/*
 * Shows a repair or complaint order passed in by intent and lets the user pick a department, a
 * worker and, for some order types, service times, then dispatches the order through
 * DispatchOrderModel. createActivityView reads the intent first, then fills the views according to
 * the order's repair type. Department and worker come back from chooser activities through
 * onActivityResult, and picked times come back through one shared picker callback that three flags
 * steer. Submitting checks the selections, asks for confirmation and calls the model method that
 * matches the order type. Each success callback closes the screen, first flagging WebViewActivity
 * to refresh when the screen was opened with fromWeb.
 */
package com.velmetia.site.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DateEntity;
import com.velmetia.site.entity.DepartmentInfo;
import com.velmetia.site.entity.MyOrderEntity;
import com.velmetia.site.entity.RepairStatus;
import com.velmetia.site.entity.RepairType;
import com.velmetia.site.entity.WorkerInfo;
import com.velmetia.site.model.impl.DispatchOrderModel;
import com.velmetia.site.util.DialogUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.velmetia.site.widget.TimeSelectorErne;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DispatchActivity extends BaseActivity implements View.OnClickListener {
    private MyOrderEntity orderInfo;
    private TextView repairType;
    private TextView status;
    private TextView tv_department;
    private TextView tv_worker;
    private TextView tv_time_type;
    private TextView tv_time1, tv_time2, tv_time3,tv_time4;
    /**
     * Starts as an "all" entry with an empty team id, so a worker can be chosen before any
     * department is picked, and that empty id is what the worker chooser receives. Only a chooser
     * result with a non-empty team name replaces it.
     */
    private DepartmentInfo currDepartmentInfo = new DepartmentInfo();
    /**
     * Reset to null whenever the department changes, and it must be non-null before checkParams
     * allows a dispatch.
     */
    private WorkerInfo currWorkerInfo;//当前被选择的师傅
    /**
     * These three flags tell the shared picker callback which DateEntity to fill. Each is set just
     * before the picker opens and cleared once its result is handled. Opening the stop or date
     * picker also clears the flags checked before its own, which a cancelled picker leaves set.
     */
    private boolean startTimeSelected = false;
    private boolean stopTimeSelected = false;
    private boolean YMDSelected = false;
    /**
     * Read from the "fromWeb" extra, which defaults to false. When true, a successful dispatch
     * marks WebViewActivity for refresh before this screen finishes.
     */
    private boolean fromWeb;
    private DispatchOrderModel modle;
    private DateEntity startTime;
    private DateEntity stopTime;
    private DateEntity YMDTime;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dispatch);
        // initIntent must run before initView because initView reads orderInfo, and
        // getViewPointers must also run before it because initView writes into repairType and
        // status.
        initIntent();
        getViewPointers();
        initView();
        initData();
    }

    private void initData() {
        // On an error the callback only shows the message, so the screen stays open for a retry.
        // Each of the three success callbacks finishes the activity.
        modle = new DispatchOrderModel(new DispatchOrderModel.OnGetDepartmentsListener() {
            @Override
            public void onDispatchError(DabaiError error) {
                ToastOfJH.showToast(getApplicationContext(), error.message);
            }

            @Override
            public void onDispatchHomeSuccess() {
                if (fromWeb){
                    WebViewActivity.needRefreshOnResume = true;
                }
                finish();
            }

            @Override
            public void onDispatchPublicSuccess() {
                if (fromWeb){
                    WebViewActivity.needRefreshOnResume = true;
                }
                finish();
            }

            @Override
            public void onDispatchCOmmunitySuccess() {
                if (fromWeb){
                    WebViewActivity.needRefreshOnResume = true;
                }
                finish();
            }
        });
    }

    private void initView() {
        // This default department is shown until the chooser returns a different one.
        currDepartmentInfo.setTeamName("全部");
        currDepartmentInfo.setTeamId("");
        // With no order extra nothing below runs. The department, worker and time views and the
        // submit button then stay unbound.
        if (orderInfo != null) {
            if (!TextUtils.isEmpty(orderInfo.getRepairType())) {
                repairType.setText(orderInfo.getRepairType());
            }
            if (!TextUtils.isEmpty(orderInfo.getStatus())) {
                // A status code that matches neither constant leaves the layout's default text in
                // place.
                if (RepairStatus.WAIT_FOR_PROCESS.getStatusCode().equals(orderInfo.getStatus())) {
                    status.setText("待受理");
                }
                if (RepairStatus.PROCESSING.getStatusCode().equals(orderInfo.getStatus())) {
                    status.setText("处理中");
                }

            }
            View ll_order_info1 = findViewById(R.id.ll_order_info1);
            View ll_order_info2 = findViewById(R.id.ll_order_info2);
            View ll_order_info3 = findViewById(R.id.ll_order_info3);
            View ll_order_info4 = findViewById(R.id.ll_order_info4);
            TextView tv_key1 = (TextView) findViewById(R.id.tv_key1);
            TextView tv_value1 = (TextView) findViewById(R.id.tv_value1);
            TextView tv_key2 = (TextView) findViewById(R.id.tv_key2);
            TextView tv_value2 = (TextView) findViewById(R.id.tv_value2);
            TextView tv_key3 = (TextView) findViewById(R.id.tv_key3);
            TextView tv_value3 = (TextView) findViewById(R.id.tv_value3);
            TextView tv_key4 = (TextView) findViewById(R.id.tv_key4);
            TextView tv_value4 = (TextView) findViewById(R.id.tv_value4);
            // Each type relabels either three or four summary rows. Home repair puts the address
            // before the visit time, while the other types show time and then type.
            if (RepairType.PUBLIC_REPAIR.getTitle().equals(orderInfo.getRepairType())) {
                ll_order_info1.setVisibility(View.VISIBLE);
                ll_order_info2.setVisibility(View.VISIBLE);
                ll_order_info3.setVisibility(View.VISIBLE);
                tv_key1.setText("客户姓名");
                tv_key2.setText("维修时间");
                tv_key3.setText("报修类型");
                tv_value1.setText(orderInfo.getRepairContact());
                tv_value2.setText(orderInfo.getServiceTime());
                tv_value3.setText(orderInfo.getRepairType2());
            } else if (RepairType.HOME_REPAIR.getTitle().equals(orderInfo.getRepairType())) {
                ll_order_info1.setVisibility(View.VISIBLE);
                ll_order_info2.setVisibility(View.VISIBLE);
                ll_order_info3.setVisibility(View.VISIBLE);
                ll_order_info4.setVisibility(View.VISIBLE);
                tv_key1.setText("客户姓名");
                tv_key2.setText("报修位置");
                tv_key3.setText("上门时间");
                tv_key4.setText("报修类型");
                tv_value1.setText(orderInfo.getRepairContact());
                tv_value2.setText(orderInfo.getRepairAddr());
                tv_value3.setText(orderInfo.getServiceTime());
                tv_value4.setText(orderInfo.getRepairType2());
            } else if (RepairType.COMMUNITY_COMPLAINT.getTitle().equals(orderInfo.getRepairType())) {
                ll_order_info1.setVisibility(View.VISIBLE);
                ll_order_info2.setVisibility(View.VISIBLE);
                ll_order_info3.setVisibility(View.VISIBLE);
                tv_key1.setText("客户姓名");
                tv_key2.setText("诉求时间");
                tv_key3.setText("诉求类型");
                tv_value1.setText(orderInfo.getRepairContact());
                tv_value2.setText(orderInfo.getServiceTime());
                tv_value3.setText(orderInfo.getRepairType2());
            } else {
                ll_order_info1.setVisibility(View.GONE);
                ll_order_info2.setVisibility(View.GONE);
                ll_order_info3.setVisibility(View.GONE);
                ll_order_info4.setVisibility(View.GONE);
            }
            findViewById(R.id.ll_chose_department).setOnClickListener(this);
            tv_department = (TextView) findViewById(R.id.tv_department);
            tv_department.setText(currDepartmentInfo.getTeamName());
            tv_worker = (TextView) findViewById(R.id.tv_worker);
            findViewById(R.id.ll_chose_worker).setOnClickListener(this);
            View ll_chose_time1 = findViewById(R.id.ll_chose_time1);
            View ll_chose_time2 = findViewById(R.id.ll_chose_time2);
            View ll_chose_time3 = findViewById(R.id.ll_chose_time3);
            View ll_chose_time4 = findViewById(R.id.ll_chose_time4);
            tv_time1 = (TextView) findViewById(R.id.tv_time1);
            tv_time2 = (TextView) findViewById(R.id.tv_time2);
            tv_time3 = (TextView) findViewById(R.id.tv_time3);
            tv_time4 = (TextView) findViewById(R.id.tv_time4);
            findViewById(R.id.log_submit).setOnClickListener(this);
            tv_time_type = (TextView) findViewById(R.id.tv_time_type);
            // Home repair splits the order's start and end strings at the space, so a value "D T"
            // gives "D" at [0] and "T" at [1], and both strings must contain a space. tv_time2
            // gets the start's time, tv_time3 the end's time and tv_time4 the end's date, so both
            // times share the end's date.
            if (RepairType.HOME_REPAIR.getTitle().equals(orderInfo.getRepairType())) {
                tv_time_type.setText("上门时间");
                ll_chose_time1.setVisibility(View.GONE);
                ll_chose_time2.setVisibility(View.VISIBLE);
                ll_chose_time3.setVisibility(View.VISIBLE);
                ll_chose_time4.setVisibility(View.VISIBLE);
                tv_time2.setText(orderInfo.getStartTime().split(" ")[1]);
                tv_time3.setText(orderInfo.getEndTime().split(" ")[1]);
                tv_time4.setText(orderInfo.getEndTime().split(" ")[0]);
                ll_chose_time2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<Object> list = new ArrayList<>();
                        list.add(view);
                        // Passes the clicked view, with this listener's class name and method
                        // descriptor, to MobileDispatcher.monitorListener before the click is
                        // handled. Every click handler here does the same.
                        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/DispatchActivity$2", "onClick", "onClick(Landroid/view/View;)V");
                        startTimeSelected = true;
                        // This is an hour-minute picker, and its result replaces only the time
                        // shown in tv_time2.
                        showTimeSelector(tv_time2,TimeSelectorErne.MODE.HM);
                    }
                });
                ll_chose_time3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<Object> list = new ArrayList<>();
                        list.add(view);
                        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/DispatchActivity$3", "onClick", "onClick(Landroid/view/View;)V");
                        startTimeSelected = false;
                        stopTimeSelected = true;
                        showTimeSelector(tv_time3,TimeSelectorErne.MODE.HM);
                    }
                });
                ll_chose_time4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<Object> list = new ArrayList<>();
                        list.add(view);
                        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/DispatchActivity$4", "onClick", "onClick(Landroid/view/View;)V");
                        startTimeSelected = false;
                        stopTimeSelected = false;
                        YMDSelected = true;
                        // The date picker changes the day that checkParams joins to both the start
                        // and the end times.
                        showTimeSelector(tv_time4,TimeSelectorErne.MODE.YMD);
                    }
                });
            } else if (RepairType.PUBLIC_REPAIR.getTitle().equals(orderInfo.getRepairType())) {
                tv_time_type.setText("维修时间");
                ll_chose_time1.setVisibility(View.VISIBLE);
                ll_chose_time2.setVisibility(View.GONE);
                ll_chose_time3.setVisibility(View.GONE);
                ll_chose_time4.setVisibility(View.GONE);
                // Public repair prefills the field with the order's service time, and checkParams
                // blocks submission while it is empty.
                tv_time1.setText(orderInfo.getServiceTime());
                ll_chose_time1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<Object> list = new ArrayList<>();
                        list.add(view);
                        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/DispatchActivity$5", "onClick", "onClick(Landroid/view/View;)V");
                        startTimeSelected = true;
                        showTimeSelector(tv_time1,TimeSelectorErne.MODE.YMDHM);
                    }
                });
            } else if (RepairType.COMMUNITY_COMPLAINT.getTitle().equals(orderInfo.getRepairType())) {
                // Complaints hide the whole time section because their dispatch sends no time.
                tv_time_type.setVisibility(View.GONE);
                ll_chose_time1.setVisibility(View.GONE);
                ll_chose_time2.setVisibility(View.GONE);
                ll_chose_time3.setVisibility(View.GONE);
                ll_chose_time4.setVisibility(View.GONE);
            }
        }
    }

    private void initIntent() {
        // getSerializableExtra gives null when the extra is missing, and initView checks for that
        // case.
        orderInfo = (MyOrderEntity) getIntent().getSerializableExtra("orderInfo");
        fromWeb = getIntent().getBooleanExtra("fromWeb", false);
    }

    private void getViewPointers() {
        initToolbar();
        repairType = (TextView) findViewById(R.id.repairType);
        status = (TextView) findViewById(R.id.status);
    }

    private void initToolbar() {
        this.setToolBarTitle("");
        setTitleTv("派单");
        this.setToolBarCloseOnNevigationClick(true);
    }


    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/DispatchActivity", "onClick", "onClick(Landroid/view/View;)V");
        switch (view.getId()) {
            case R.id.ll_chose_department://选择部门
                Intent intent = new Intent(getApplicationContext(), ChooseDepartmentActivity.class);
                if (currDepartmentInfo != null) {
                    intent.putExtra("department", currDepartmentInfo);//传递上一次选中的部门信息
                }
                // 4931 serves as both the request code and the expected result code.
                // onActivityResult accepts the department only when both match.
                startActivityForResult(intent, 4931);
                break;
            case R.id.ll_chose_worker://选择师傅
                if (currDepartmentInfo == null) {
                    ToastOfJH.showToast(getApplicationContext(), "请先选择部门");
                } else {
                    intent = new Intent(getApplicationContext(), ChooseWorkerActivity.class);
                    if (currWorkerInfo != null) {
                        intent.putExtra("worker", currWorkerInfo);//传递上一次选中的师傅信息
                    }
                    // Carries the current department's team id, which is empty for the default
                    // "all" entry.
                    intent.putExtra("teamId", currDepartmentInfo.getTeamId());//传递部门ID
                    startActivityForResult(intent, 4932);
                }
                break;
            case R.id.log_submit:
                checkParams();
                break;
        }
    }

    private void checkParams() {
        // The checks run in order and stop at the first failure. Only public repair needs a time
        // here, because home repair uses the times copied from the order.
        if (RepairType.PUBLIC_REPAIR.getTitle().equals(orderInfo.getRepairType()) && TextUtils.isEmpty(tv_time1.getText().toString())) {
            ToastOfJH.showToast(getApplicationContext(), "请添加维修时间");
        } else if (currDepartmentInfo == null) {
            ToastOfJH.showToast(getApplicationContext(), "请选择部门");
        } else if (currWorkerInfo == null) {
            ToastOfJH.showToast(getApplicationContext(), "请选择师傅");
        } else {
            DialogUtil.showDialog(this, "", "是否确定派单", "确定", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Public and home dispatches send the worker's team id rather than the
                    // department's, along with literal status and type strings. Home repair joins
                    // the date in tv_time4 with each time, giving a start of "D T2" and an end of
                    // "D T3".
                    if (RepairType.PUBLIC_REPAIR.getTitle().equals(orderInfo.getRepairType())) {
                        modle.dipatchPublic(orderInfo.getOrderId(), orderInfo.getRepairId(), currWorkerInfo.getTeamId(), currWorkerInfo.getResponserId(), "PROCESSING", "PUBLIC_REPAIR", "false",tv_time1.getText().toString());//公共派单
                    } else if (RepairType.HOME_REPAIR.getTitle().equals(orderInfo.getRepairType())){
                        modle.dipatchHome(orderInfo.getOrderId(), orderInfo.getRepairId(), currWorkerInfo.getTeamId(), currWorkerInfo.getResponserId(), "PROCESSING", "HOME_REPAIR", "false",tv_time4.getText().toString()+" "+tv_time2.getText().toString(),tv_time4.getText().toString()+" "+tv_time3.getText().toString());//派单
                    }else if (RepairType.COMMUNITY_COMPLAINT.getTitle().equals(orderInfo.getRepairType())){
                        // A complaint dispatch sends only the repair id and the worker's responser
                        // id.
                        modle.dipatchCommunity(orderInfo.getRepairId(),currWorkerInfo.getResponserId());
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chooser that returns no data leaves the current selections unchanged.
        if (data != null) {
            if (requestCode == 4931 && resultCode == 4931) {//部门
                DepartmentInfo info = (DepartmentInfo) data.getSerializableExtra("department");
                // A result with an empty team name is ignored, which keeps the previous department
                // and worker.
                if (!TextUtils.isEmpty(info.getTeamName())) {
                    tv_department.setText(info.getTeamName());
                    currDepartmentInfo = info;
                    // Dropping the worker means one from the old team can't be submitted, and
                    // checkParams then asks for a new pick.
                    currWorkerInfo = null;
                    tv_worker.setText("");//变更部门以后清空师傅选择
                }
            }
            if (requestCode == 4932 && resultCode == 4932) {//师傅
                WorkerInfo info = (WorkerInfo) data.getSerializableExtra("worker");
                // A worker with an empty name is ignored, which keeps the previous worker.
                if (!TextUtils.isEmpty(info.getRespName())) {
                    tv_worker.setText(info.getRespName());
                    currWorkerInfo = info;
                }
            }
        }
    }

    private void showDaySelector() {

    }

    /**
     * Opens the picker with a fixed lower bound and the current time as its two bounds and the
     * given mode, then writes the chosen value into tv.
     */
    private void showTimeSelector(final TextView tv, TimeSelectorErne.MODE mode) {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH)+1;//0-11
        int day = now.get(Calendar.DAY_OF_MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        // The fields are not zero-padded, so a minute of 5 appears as ":5" rather than ":05".
        String currTime = year + "-" + month + "-" + day + " " + hour + ":" + minute;
        TimeSelectorErne timePickerDialog = new TimeSelectorErne(this, new TimeSelectorErne.ResultHandler() {
            @Override
            public void handle(String time) {
                // Slices fixed positions 0–4, 5–7, 8–10, 11–13 and 14–16 whatever the mode, so it
                // relies on the picker returning a full zero-padded "yyyy-MM-dd HH:mm" string.
                // Only the first set flag in this chain is used and cleared.
                if (startTimeSelected){
                    startTime = new DateEntity();
                    startTime.setYear(Integer.valueOf(time.substring(0,4)));
                    startTime.setMonth(Integer.valueOf(time.substring(5,7)));
                    startTime.setDayOfMonth(Integer.valueOf(time.substring(8,10)));
                    startTime.setHour(Integer.valueOf(time.substring(11,13)));
                    startTime.setMinute(Integer.valueOf(time.substring(14,16)));
                    startTimeSelected = false;
                }else if (stopTimeSelected){
                    stopTime = new DateEntity();
                    stopTime.setYear(Integer.valueOf(time.substring(0,4)));
                    stopTime.setMonth(Integer.valueOf(time.substring(5,7)));
                    stopTime.setDayOfMonth(Integer.valueOf(time.substring(8,10)));
                    stopTime.setHour(Integer.valueOf(time.substring(11,13)));
                    stopTime.setMinute(Integer.valueOf(time.substring(14,16)));
                    stopTimeSelected = false;
                }else if (YMDSelected){
                    YMDTime = new DateEntity();
                    YMDTime.setYear(Integer.valueOf(time.substring(0,4)));
                    YMDTime.setMonth(Integer.valueOf(time.substring(5,7)));
                    YMDTime.setDayOfMonth(Integer.valueOf(time.substring(8,10)));
                    YMDTime.setHour(Integer.valueOf(time.substring(11,13)));
                    YMDTime.setMinute(Integer.valueOf(time.substring(14,16)));
                    YMDSelected = false;
                }
                // Mode value 1 keeps the part before the space, 2 keeps the whole string and 3
                // keeps the part after the space. Any other value leaves tv unchanged.
                switch (mode.value){
                    case 1:
                        tv.setText(time.split(" ")[0]);
                        break;
                    case 2:
                        tv.setText(time);
                        break;
                    case 3:
                        tv.setText(time.split(" ")[1]);
                        break;
                }
            }
        }, "2016-1-1 00:00", currTime);
        // The mode is set before show so the dialog opens with the right fields.
        timePickerDialog.setMode(mode);
        timePickerDialog.show();
    }
}
