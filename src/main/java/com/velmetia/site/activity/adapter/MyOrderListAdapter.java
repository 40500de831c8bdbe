/*
 * Fills each row of a my-orders list from a MyOrderEntity, choosing labels, visible fields and
 * action buttons from the order's repair type title and status code. Processing orders get a
 * transfer or cancel button plus a completion button, checked or repair-completed orders get only
 * a collect-payment button, and any other status hides both. A click either starts another
 * activity for a result through the hosting Activity, with a request code from Constants.RESULT,
 * or hands the order to the listener registered with setMyOrdersListener. The host therefore has
 * to handle those results and register a listener.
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
import com.velmetia.site.activity.ApplyCheckActivity;
import com.velmetia.site.activity.PropertyTeamListActivity;
import com.velmetia.site.entity.DistributeType;
import com.velmetia.site.entity.MyOrderEntity;
import com.velmetia.site.entity.RepairStatus;
import com.velmetia.site.entity.RepairType;
import com.velmetia.site.util.Constants;
import com.velmetia.site.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListAdapter extends QuickAdapter<MyOrderEntity> {
    /**
     * This listener receives the actions the adapter does not start itself. The click handlers use
     * it without a null check, so it must be set before the user can tap a button.
     */
    private OnMyOrdersOperatedListener myOrdersListener;
    /**
     * This is held as an Activity because startActivityForResult is called on it.
     */
    private Activity mContext;

    public void setMyOrdersListener(OnMyOrdersOperatedListener myOrdersListener) {
        this.myOrdersListener = myOrdersListener;
    }

    public MyOrderListAdapter(Activity context) {
        super(context, R.layout.item_my_order_list);
        mContext = context;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final MyOrderEntity item) {
        // The repair type text is later compared with RepairType titles, so it must be non-null
        // and match a title exactly for the type-specific branches to apply.
        helper.setText(R.id.compete_order_item_title, item.getRepairType());
        helper.setText(R.id.compete_order_item_status,
                RepairStatus.getByCode(item.getStatus()).getTitle());
        helper.setText(R.id.compete_order_item_userName, item.getRepairContact());
        helper.setText(R.id.compete_order_item_repairAddr, item.getRepairAddr());
        helper.setText(R.id.compete_order_item_repairTime, item.getRepairTime());
        helper.setText(R.id.compete_order_item_repairType2, item.getRepairType2());
        // Only a distribute type code that maps to SNAG_ORDER gets the taken indicator; every
        // other code gets the distributed indicator.
        helper.setBackgroundRes(
                R.id.compete_order_item_distributeType,
                DistributeType.getByCode(item.getDistributeType()) == DistributeType.SNAG_ORDER ?
                        R.drawable.ic_order_indicator_taken :
                        R.drawable.ic_order_indicator_distributed);
        // The address block is hidden first because rows are recycled; only the home repair branch
        // shows it again.
        helper.setVisible(R.id.layoutRepairAddr, false);
        // 如果是家政维修
        if (item.getRepairType().equals(RepairType.HOME_REPAIR.getTitle())) {
            helper.setVisible(R.id.layoutRepairAddr, true);
            helper.setText(R.id.compete_order_item_repairAddr, item.getRepairAddr());
            // Home repair rows replace the repair time set above with the service time, and
            // relabel the time and the second type field.
            helper.setText(R.id.compete_order_item_repairTime, item.getServiceTime());
            helper.setText(R.id.tv_repair_time_str, "上门时间");
            helper.setText(R.id.compete_order_item_repairTime_txt, "报修类型");
        } else if (item.getRepairType().equals(RepairType.COMMUNITY_COMPLAINT.getTitle())) {
            helper.setVisible(R.id.layoutRepairAddr, false);
            helper.setText(R.id.tv_repair_time_str, "诉求时间");
            helper.setText(R.id.compete_order_item_repairTime_txt, "诉求类型");
            // Complaint rows keep the repair time but relabel it as the time of the complaint and
            // its type.
            helper.setText(R.id.compete_order_item_repairTime, item.getRepairTime());
        } else if (item.getRepairType().equals(RepairType.PUBLIC_REPAIR.getTitle())) {
            helper.setText(R.id.tv_repair_time_str, "维修时间");
            helper.setText(R.id.compete_order_item_repairTime_txt, "报修类型");
            helper.setText(R.id.compete_order_item_repairTime, item.getServiceTime());
            // For public repair orders with a blank contact name, the phone number overwrites the
            // name shown above.
            if (StringUtils.isBlank(item.getRepairContact())) {
                helper.setText(R.id.compete_order_item_userName, item.getRepairPhone());
            }
        }
        // 判断是否是转交单
        if (item.isHasForward()) {
            helper.setVisible(R.id.order_item_has_forward, true);
        } else {
            helper.setVisible(R.id.order_item_has_forward, false);
        }


        // Status为“处理中”
        if (RepairStatus.PROCESSING.getStatusCode().equals(item.getStatus())) {
            final Button cancelButton = (Button) helper.getView().findViewById(R.id.btnCancelTakenOrder);
            final TextView payText = (TextView) helper.getView().findViewById(R.id.btnCompleteService);
            // For complaint, home and public repair orders, a forwarded order shows neither
            // action; otherwise the left button is labelled as a transfer and both buttons are
            // shown.
            if (item.getRepairType().equals(RepairType.COMMUNITY_COMPLAINT.getTitle()) ||
                    item.getRepairType().equals(RepairType.HOME_REPAIR.getTitle()) ||
                    item.getRepairType().equals(RepairType.PUBLIC_REPAIR.getTitle())) {
                if (item.isHasForward()) {
                    cancelButton.setText("");
                    cancelButton.setVisibility(View.GONE);
                    payText.setVisibility(View.GONE);
                } else {
                    cancelButton.setText("转交");
                    cancelButton.setVisibility(View.VISIBLE);
                    payText.setVisibility(View.VISIBLE);
                }
            }
            // The label follows the same split as the completion click handler below: home repair
            // finishes the repair, and other types apply for acceptance.
            if (item.getRepairType().equals(RepairType.HOME_REPAIR.getTitle())) {
                payText.setText("维修完成");
            } else {
                payText.setText("申请验收");
            }
            // Rows with action buttons show the second separator and hide the first; the final
            // else branch does the reverse.
            helper.getView().findViewById(R.id.division_line1).setVisibility(View.GONE);
            helper.getView().findViewById(R.id.division_line2).setVisibility(View.VISIBLE);
            // Each bind installs a fresh listener that captures this row's item, so a recycled
            // view always acts on the order it currently shows.
            helper.setOnClickListener(R.id.btnCancelTakenOrder, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    // The click is reported to MobileDispatcher.monitorListener with the view,
                    // this listener's class name and its method signature before any handling.
                    MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/adapter/MyOrderListAdapter$1",
                            "onClick", "onClick(Landroid/view/View;)V");
                    // 社区诉求、家政维修、公共维修属于“转交”
                    if (item.getRepairType().equals(RepairType.COMMUNITY_COMPLAINT.getTitle()) ||
                            item.getRepairType().equals(RepairType.HOME_REPAIR.getTitle()) ||
                            item.getRepairType().equals(RepairType.PUBLIC_REPAIR.getTitle())) {
                        // A transfer opens PropertyTeamListActivity with the repair id under
                        // applyCheckId and a transferType of home, complain or public. The result
                        // returns to the hosting Activity with request code TRANSFER_ORDER.
                        Intent intent = new Intent(mContext, PropertyTeamListActivity.class);
                        intent.putExtra("applyCheckId", item
                                .getRepairId());
                        if (item.getRepairType().equals(RepairType.HOME_REPAIR.getTitle())) {
                            intent.putExtra("transferType", "home");
                        } else if (item.getRepairType().equals(RepairType.COMMUNITY_COMPLAINT.getTitle())) {
                            intent.putExtra("transferType", "complain");
                        } else if (item.getRepairType().equals(RepairType.PUBLIC_REPAIR.getTitle())) {
                            intent.putExtra("transferType", "public");
                        }
                        mContext.startActivityForResult(intent, Constants.RESULT.TRANSFER_ORDER);
                    } else {
                        // This branch is reached only for repair types other than the three above,
                        // where the button cancels the taken order through the listener.
                        myOrdersListener.OnCancelTakenOrder(item);
                    }
                }
            });
            helper.setOnClickListener(R.id.btnCompleteService, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/adapter/MyOrderListAdapter$2",
                            "onClick", "onClick(Landroid/view/View;)V");
                    // 社区诉求，申请验收
                    if (item.getRepairType().equals(RepairType.COMMUNITY_COMPLAINT.getTitle())) {
                        // A complaint goes to ApplyCheckActivity with the repair id and type
                        // title, for result APPLY_CHECK. Home and public repair are completed
                        // through the listener, and any other type does nothing on this click.
                        Intent intent = new Intent(mContext, ApplyCheckActivity.class);
                        intent.putExtra("applyCheckId", item
                                .getRepairId());
                        intent.putExtra("repairType", item.getRepairType());
                        mContext.startActivityForResult(intent, Constants.RESULT.APPLY_CHECK);
                    } else if (item.getRepairType().equals(RepairType.HOME_REPAIR.getTitle())) { // 家政维修，维修完成

                        myOrdersListener.OnHomeRepairPay(item);


                    } else if (item.getRepairType().equals(RepairType.PUBLIC_REPAIR.getTitle())) { // 公共维修，完成服务

                        myOrdersListener.OnCompleteService(item);
                    }


                }
            });
        } else if (RepairStatus.CHECKED.getStatusCode().equals(item.getStatus()) || RepairStatus.REPAIR_COMPLETED.getStatusCode().equals(item.getStatus())) {
            // Checked and repair-completed orders offer only the collect-payment button.
            helper.getView().findViewById(R.id.btnCancelTakenOrder).setVisibility(View.GONE);
            TextView payText = (TextView) helper.getView().findViewById(R.id.btnCompleteService);
            payText.setVisibility(View.VISIBLE);
            payText.setText("去收款");
            helper.getView().findViewById(R.id.division_line1).setVisibility(View.GONE);
            // The button is made visible above and hidden here for forwarded orders, so a recycled
            // row gets the right state either way.
            if (item.isHasForward()) {
                helper.getView().findViewById(R.id.btnCompleteService).setVisibility(View.GONE);
            }
            helper.getView().findViewById(R.id.division_line2).setVisibility(View.VISIBLE);
            helper.setOnClickListener(R.id.btnCompleteService, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/adapter/MyOrderListAdapter$3",
                            "onClick", "onClick(Landroid/view/View;)V");
                    // Payment is left entirely to the listener.
                    myOrdersListener.OnPay(item);
                }
            });
        } else {
            // Every other status shows no action buttons and swaps which separator line is
            // visible.
            helper.getView().findViewById(R.id.btnCancelTakenOrder).setVisibility(View.GONE);
            helper.getView().findViewById(R.id.btnCompleteService).setVisibility(View.GONE);
            helper.getView().findViewById(R.id.division_line1).setVisibility(View.VISIBLE);
            helper.getView().findViewById(R.id.division_line2).setVisibility(View.GONE);
        }

    }

    /**
     * The host implements this interface. OnCancelTakenOrder fires for processing orders of other
     * types, OnCompleteService and OnHomeRepairPay for processing public and home repair orders,
     * and OnPay for checked or repair-completed orders.
     */
    public interface OnMyOrdersOperatedListener {
        public void OnCancelTakenOrder(MyOrderEntity item);

        public void OnCompleteService(MyOrderEntity item);

        public void OnPay(MyOrderEntity item);
        public void OnHomeRepairPay(MyOrderEntity item);
    }
}
