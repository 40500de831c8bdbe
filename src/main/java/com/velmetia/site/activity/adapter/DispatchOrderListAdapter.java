/*
 * Binds each MyOrderEntity to an item_my_order_list row for the dispatch order list, filling the
 * shared fields first and then relabelling captions and times according to the repair type title.
 * Processing, waiting and repair-completed orders show a cancel button and a dispatch button, and
 * each button opens an activity with the order passed as the "orderInfo" extra. Any other status
 * hides both buttons. On every bind, the visibility of the address block, the forward marker, the
 * buttons and the divider lines is set again, so recycled rows do not keep another order's state.
 */
package com.velmetia.site.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.activity.CancelOrderActivity;
import com.velmetia.site.activity.DispatchActivity;
import com.velmetia.site.entity.DistributeType;
import com.velmetia.site.entity.MyOrderEntity;
import com.velmetia.site.entity.RepairStatus;
import com.velmetia.site.entity.RepairType;
import com.velmetia.site.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单适配器
 *
 */
public class DispatchOrderListAdapter extends QuickAdapter<MyOrderEntity> {

    private Activity mContext;

    /**
     * 我的订单操作监听器
     */
    public void setMyOrdersListener(OnMyOrdersOperatedListener myOrdersListener) {
        this.myOrdersListener = myOrdersListener;
    }

    /**
     * Callback stored by setMyOrdersListener; it stays null until that setter is called.
     */
    private OnMyOrdersOperatedListener myOrdersListener;

    /**
     * The Activity is handed to QuickAdapter, which inflates item_my_order_list for each row.
     */
    public DispatchOrderListAdapter(Activity context) {
        super(context, R.layout.item_my_order_list);
        this.mContext = context;
    }

    /**
     * 订单操作事件监听
     */
    public interface OnMyOrdersOperatedListener {
        //取消订单
        void OnCancelTakenOrder(MyOrderEntity orderInfo);

        //完成服务
        void OnCompleteService(MyOrderEntity orderInfo);

        //支付
        void OnPay(MyOrderEntity orderInfo);

        //支付(入户维修)
        void OnHomeRepairPay(MyOrderEntity orderInfo);
    }

    /**
     * Runs for each shown row, often on a recycled view, so anything not overwritten here keeps
     * the value from the order that used the view before.
     */
    @Override
    protected void convert(BaseAdapterHelper helper, final MyOrderEntity item) {

        // The repair type title also selects the branch below, which calls equals on it, so it
        // must not be null.
        helper.setText(R.id.compete_order_item_title, item.getRepairType());
        // The status code is mapped to its RepairStatus with getByCode, and that enum's title is
        // shown.
        helper.setText(R.id.compete_order_item_status, RepairStatus.getByCode(item.getStatus()).getTitle());

        helper.setText(R.id.compete_order_item_userName, item.getRepairContact());
        helper.setText(R.id.compete_order_item_repairAddr, item.getRepairAddr());
        helper.setText(R.id.compete_order_item_repairTime, item.getRepairTime());
        helper.setText(R.id.compete_order_item_repairType2, item.getRepairType2());
        // The taken icon is used only when the distribute type maps to SNAG_ORDER; every other
        // code gets the distributed icon.
        helper.setBackgroundRes(R.id.compete_order_item_distributeType,
                DistributeType.getByCode(item.getDistributeType()) == DistributeType.SNAG_ORDER ?
                        R.drawable.ic_order_indicator_taken : R.drawable.ic_order_indicator_distributed);

        // Hidden by default, so a row recycled from a home-repair order does not keep showing its
        // address; only the home-repair branch turns it back on.
        helper.setVisible(R.id.layoutRepairAddr, false);

        //入户订单显示地址，上门时间显示为入户维修预约时间
        if (item.getRepairType().equals(RepairType.HOME_REPAIR.getTitle())) {
            helper.setVisible(R.id.layoutRepairAddr, true);
            helper.setText(R.id.compete_order_item_repairAddr, item.getRepairAddr());
            // For home repairs, the repair time written above is replaced by the service time.
            helper.setText(R.id.compete_order_item_repairTime, item.getServiceTime());
            helper.setText(R.id.tv_repair_time_str, "上门时间");
            helper.setText(R.id.compete_order_item_repairTime_txt, "报修类型");
        } else if (item.getRepairType().equals(RepairType.COMMUNITY_COMPLAINT.getTitle())) {
            // Complaints keep the repair time and only change the two captions.
            helper.setVisible(R.id.layoutRepairAddr, false);
            helper.setText(R.id.tv_repair_time_str, "诉求时间");
            helper.setText(R.id.compete_order_item_repairTime_txt, "诉求类型");
            helper.setText(R.id.compete_order_item_repairTime, item.getRepairTime());
        } else if (item.getRepairType().equals(RepairType.PUBLIC_REPAIR.getTitle())) {
            helper.setText(R.id.tv_repair_time_str, "维修时间");
            helper.setText(R.id.compete_order_item_repairTime_txt, "报修类型");
            // Public repairs show the service time in place of the repair time.
            helper.setText(R.id.compete_order_item_repairTime, item.getServiceTime());
            //无业主姓名，则显示手机号码
            if (StringUtils.isBlank(item.getRepairContact())) {
                helper.setText(R.id.compete_order_item_userName, item.getRepairPhone());
            }
        }



        // Both branches set the marker, so a recycled row cannot carry over another order's
        // forward flag.
        if (item.isHasForward()) {
            helper.setVisible(R.id.order_item_has_forward, true);
        }else {
            helper.setVisible(R.id.order_item_has_forward, false);
        }


        //处理中的订单显示：取消订单，重新派单
        if (RepairStatus.PROCESSING.getStatusCode().equals(item.getStatus())) {
            // The cast requires btnCancelTakenOrder in the layout to be a Button.
            Button cancelButton = (Button) helper.getView().findViewById(R.id.btnCancelTakenOrder);
            TextView payText = (TextView) helper.getView().findViewById(R.id.btnCompleteService);
            cancelButton.setVisibility(View.VISIBLE);
            payText.setVisibility(View.VISIBLE);
            cancelButton.setText("取消订单");
            payText.setText("重新派单");
            // While the buttons are visible, divider 1 is hidden and divider 2 shown; the last
            // branch swaps them back.
            helper.getView().findViewById(R.id.division_line1).setVisibility(View.GONE);
            helper.getView().findViewById(R.id.division_line2).setVisibility(View.VISIBLE);

            //取消订单
            helper.setOnClickListener(R.id.btnCancelTakenOrder, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view is put in a list and passed with a fixed listener name to
                    // MobileDispatcher.monitorListener before navigating.
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    MobileDispatcher.monitorListener(list,
                            "com/velmetia/site/activity/adapter/DispatchOrderListAdapter$1", "onClick",
                            "onClick(Landroid/view/View;)V");
                    // putExtra accepts the order only because MyOrderEntity is Serializable or
                    // Parcelable; the receiving screen reads it back under "orderInfo".
                    Intent intent = new Intent(context, CancelOrderActivity.class);
                    intent.putExtra("orderInfo", item);
                    context.startActivity(intent);
                }
            });

            //派单
            helper.setOnClickListener(R.id.btnCompleteService, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    MobileDispatcher.monitorListener(list,
                            "com/velmetia/site/activity/adapter/DispatchOrderListAdapter$2", "onClick",
                            "onClick(Landroid/view/View;)V");
                    // Same "orderInfo" extra, but this opens DispatchActivity for re-dispatch.
                    Intent intent = new Intent(context, DispatchActivity.class);
                    intent.putExtra("orderInfo", item);
                    context.startActivity(intent);
                }
            });
        } else if (RepairStatus.WAIT_FOR_PROCESS.getStatusCode().equals(item.getStatus()) || RepairStatus.REPAIR_COMPLETED.getStatusCode().equals(item.getStatus())) {
            // Waiting and completed orders get the same two buttons as processing ones; only the
            // second caption differs ("立即派单" instead of "重新派单").
            Button cancelButton = (Button) helper.getView().findViewById(R.id.btnCancelTakenOrder);
            TextView payText = (TextView) helper.getView().findViewById(R.id.btnCompleteService);
            cancelButton.setVisibility(View.VISIBLE);
            payText.setVisibility(View.VISIBLE);
            cancelButton.setText("取消订单");
            payText.setText("立即派单");
            helper.getView().findViewById(R.id.division_line1).setVisibility(View.GONE);
            helper.getView().findViewById(R.id.division_line2).setVisibility(View.VISIBLE);

            //取消订单
            helper.setOnClickListener(R.id.btnCancelTakenOrder, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    MobileDispatcher.monitorListener(list,
                            "com/velmetia/site/activity/adapter/DispatchOrderListAdapter$3", "onClick",
                            "onClick(Landroid/view/View;)V");
                    // This intent is identical to the processing branch; the branches differ only
                    // in button text and the monitor names.
                    Intent intent = new Intent(context, CancelOrderActivity.class);
                    intent.putExtra("orderInfo", item);
                    context.startActivity(intent);
                }
            });

            //派单
            helper.setOnClickListener(R.id.btnCompleteService, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    MobileDispatcher.monitorListener(list,
                            "com/velmetia/site/activity/adapter/DispatchOrderListAdapter$4", "onClick",
                            "onClick(Landroid/view/View;)V");
                    Intent intent = new Intent(context, DispatchActivity.class);
                    intent.putExtra("orderInfo", item);
                    context.startActivity(intent);
                }
            });

        } else {
            //隐藏按钮
            helper.getView().findViewById(R.id.btnCancelTakenOrder).setVisibility(View.GONE);
            // GONE removes both buttons from the layout, and divider 1 takes the place of divider
            // 2.
            helper.getView().findViewById(R.id.btnCompleteService).setVisibility(View.GONE);
            helper.getView().findViewById(R.id.division_line1).setVisibility(View.VISIBLE);
            helper.getView().findViewById(R.id.division_line2).setVisibility(View.GONE);
        }
    }

}
