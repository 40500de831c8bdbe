/*
 * Lets the user enter a reason and cancel a repair order received as the Serializable "orderInfo"
 * extra. createActivityView reads the order, wires up the toolbar and submit button, and then
 * builds a CancelDispatchOrderModel. That model's listener reports errors by toast, and each of
 * its three success callbacks shows the same dialog, whose button closes the screen. checkParams
 * picks which cancel request to send from the order's repair type.
 */
package com.velmetia.site.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.MyOrderEntity;
import com.velmetia.site.entity.RepairType;
import com.velmetia.site.model.impl.CancelDispatchOrderModel;
import com.velmetia.site.util.DialogUtil;
import com.velmetia.site.util.PhoneUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.List;

public class CancelOrderActivity extends BaseActivity{

    private CancelDispatchOrderModel model;
    private MyOrderEntity orderInfo;

    private EditText apply_check_content;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cancel_order);
        // The toolbar call action and checkParams both read orderInfo when clicked, so it is
        // loaded before any click can happen.
        initIntent();
        getViewPointers();
        // The model is created last; checkParams sends nothing while it is still null.
        initData();
    }

    private void initData() {

        model = new CancelDispatchOrderModel(new CancelDispatchOrderModel.OnGetDepartmentsListener() {
            @Override
            public void onCancelDispatchError(DabaiError error) {
                ToastOfJH.showToast(CancelOrderActivity.this.getApplicationContext(), error.message);
            }

            @Override
            public void onCancelDispatchHomeSuccess() {
                DialogUtil.showDialog(CancelOrderActivity.this, "该订单已取消，可在客服中心后台查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }

            @Override
            public void onCancelDispatchPublicSuccess() {
                DialogUtil.showDialog(CancelOrderActivity.this, "该订单已取消，可在客服中心后台查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }

            @Override
            public void onCancelDispatchCOmmunitySuccess() {
                DialogUtil.showDialog(CancelOrderActivity.this, "该订单已取消，可在客服中心后台查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
        });
    }

    private void getViewPointers() {
        initToolbar();
        findViewById(R.id.log_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Object> list = new ArrayList<>();
                list.add(view);
                // The click is reported to MobileDispatcher, along with the listener's class and
                // method names, before checkParams runs.
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/CancelOrderActivity$2", "onClick",
                        "onClick(Landroid/view/View;)V");
                checkParams();
            }
        });
        apply_check_content = (EditText) findViewById(R.id.apply_check_content);
    }

    private void initIntent() {
        orderInfo = (MyOrderEntity) getIntent().getSerializableExtra("orderInfo");
    }

    private void initToolbar() {
        setToolBarTitle("");
        setTitleTv("取消原因");
        setToolBarCloseOnNevigationClick(true);
        setRightTv("联系住户");
        setRightTvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Object> list = new ArrayList<>();
                list.add(view);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/CancelOrderActivity$3", "onClick",
                        "onClick(Landroid/view/View;)V");
                // Dials the order's repair phone through PhoneUtils.
                PhoneUtils.call(CancelOrderActivity.this, orderInfo.getRepairPhone());
            }
        });
    }


    /**
     * 校验取消原因，按工单类型提交取消请求
     */
    private void checkParams() {
        // A reason made only of spaces passes this check, since TextUtils.isEmpty tests length
        // alone.
        if (apply_check_content.getText() == null || TextUtils.isEmpty(apply_check_content.getText().toString())) {
            ToastOfJH.showToast(getApplicationContext(), "请填写取消原因");
        } else {
            if (model != null) {
                // Types are matched against each RepairType's title, and a type matching none of
                // the three sends nothing and shows no message. Community complaints pass only the
                // repair id, while public and home repairs also pass the order id and a fixed type
                // string.
                if (RepairType.COMMUNITY_COMPLAINT.getTitle().equals(orderInfo.getRepairType())) {//小区投诉
                    model.cancelDipatchCommunity(orderInfo.getRepairId(), apply_check_content.getText().toString());
                } else if (RepairType.PUBLIC_REPAIR.getTitle().equals(orderInfo.getRepairType())) {//公共区域维修
                    model.cancelDipatchPublic(orderInfo.getOrderId(), orderInfo.getRepairId(), "PUBLIC_REPAIR", apply_check_content.getText().toString());
                } else if (RepairType.HOME_REPAIR.getTitle().equals(orderInfo.getRepairType())) {//住宅维修
                    model.cancelDipatchHome(orderInfo.getOrderId(), orderInfo.getRepairId(), "HOME_REPAIR", apply_check_content.getText().toString());
                }
            }
        }
    }
}
