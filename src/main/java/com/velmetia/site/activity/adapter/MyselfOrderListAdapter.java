/*
 * Binds each order entity into an item_myself_order_list row, filling title, status, contact,
 * address and time. It then picks labels and field sources by the order's repair type title, and
 * the action buttons by its status code. convert runs once per row on a recycled view, so each
 * branch sets the visibility and text it relies on. Clicks either start PropertyTeamListActivity
 * or ApplyCheckActivity for a result through the hosting Activity, or call the
 * OnMyOrdersOperatedListener given to setMyOrdersListener. That listener must be set before a
 * click reaches it.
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

public class MyselfOrderListAdapter extends QuickAdapter<MyOrderEntity> {
	/**
	 * Held as an Activity, not a plain Context, because the click handlers call
	 * startActivityForResult on it, so results come back to that screen.
	 */
	private Activity mContext;

	public void setMyOrdersListener(OnMyOrdersOperatedListener myOrdersListener) {
		this.myOrdersListener = myOrdersListener;
	}

	/**
	 * Receives the cancel, pay, home-repair-pay and complete-service actions; it stays null until
	 * setMyOrdersListener is called.
	 */
	private OnMyOrdersOperatedListener myOrdersListener;

	public MyselfOrderListAdapter(Activity context) {
		super(context, R.layout.item_myself_order_list);
		this.mContext = context;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final MyOrderEntity item) {
		helper.setText(R.id.compete_order_item_title, item.getRepairType());
		// The result of RepairStatus.getByCode is used directly, so the status code must map to a
		// known status.
		helper.setText(R.id.compete_order_item_status, RepairStatus.getByCode(item.getStatus()).getTitle());
		helper.setText(R.id.compete_order_item_userName, item.getRepairContact());
		helper.setText(R.id.compete_order_item_repairAddr, item.getRepairAddr());
		helper.setText(R.id.compete_order_item_repairTime, item.getRepairTime());
		helper.setText(R.id.compete_order_item_repairType2, item.getRepairType2());
		// Only SNAG_ORDER shows the taken badge; any other distribute code shows the distributed
		// badge.
		helper.setBackgroundRes(R.id.compete_order_item_distributeType,
				DistributeType.getByCode(item.getDistributeType()) == DistributeType.SNAG_ORDER ?
						R.drawable.ic_order_indicator_taken : R.drawable.ic_order_indicator_distributed);
		// Defaults for the recycled row: the address row is hidden and both standard labels are
		// restored, so a row that last showed a complaint does not keep the complaint wording.
		helper.setVisible(R.id.layoutRepairAddr, false);
		helper.setText(R.id.tv_repair_time_str, "报修时间");
		helper.setText(R.id.compete_order_item_repairTime_txt, "报修类型");
		// The repair type is compared against enum titles, so getRepairType must not be null. Home
		// repair shows the address row and fills the time field from the service time instead of
		// the repair time.
		if(item.getRepairType().equals(RepairType.HOME_REPAIR.getTitle())){
			helper.setVisible(R.id.layoutRepairAddr, true);
			helper.setText(R.id.compete_order_item_repairAddr, item.getRepairAddr());
			helper.setText(R.id.compete_order_item_repairTime, item.getServiceTime());
		}else if(item.getRepairType().equals(RepairType.COMMUNITY_COMPLAINT.getTitle())){
			// Complaints keep the address hidden and replace both labels with complaint wording.
			helper.setVisible(R.id.layoutRepairAddr, false);
			helper.setText(R.id.tv_repair_time_str, "诉求时间");
			helper.setText(R.id.compete_order_item_repairTime_txt, "诉求类型");
			helper.setText(R.id.compete_order_item_repairTime, item.getRepairTime());
		}else if(item.getRepairType().equals(RepairType.PUBLIC_REPAIR.getTitle())) {
			helper.setText(R.id.tv_repair_time_str, "报修时间");
			helper.setText(R.id.compete_order_item_repairTime, item.getRepairTime());
			// For public repairs, a blank contact falls back to showing the phone number in the
			// name field.
			if (StringUtils.isBlank(item.getRepairContact())) {
				helper.setText(R.id.compete_order_item_userName, item.getRepairPhone());
			}
		}

		if (item.isHasForward()) {
			helper.setVisible(R.id.order_item_has_forward, true);
		} else {
			helper.setVisible(R.id.order_item_has_forward, false);
		}
		// PROCESSING orders wire both buttons, CHECKED and REPAIR_COMPLETED wire only the pay
		// action, and any other status hides both buttons.
		if (RepairStatus.PROCESSING.getStatusCode().equals(item.getStatus())) {
			final Button cancelButton = (Button) helper.getView().findViewById(R.id.btnCancelTakenOrder);
			final TextView payText = (TextView) helper.getView().findViewById(R.id.btnCompleteService);
			// For the three known types, both buttons are set to GONE whether or not the order was
			// forwarded; only the cancel text depends on the forward flag.
			if (item.getRepairType().equals(RepairType.COMMUNITY_COMPLAINT.getTitle())|| item.getRepairType().equals(RepairType.HOME_REPAIR.getTitle()) || item.getRepairType().equals(RepairType.PUBLIC_REPAIR.getTitle())) {
				if (item.isHasForward()) {
					//已转交 是否再次转交
					cancelButton.setText("");
					cancelButton.setVisibility(View.GONE);
					payText.setVisibility(View.GONE);
				} else {
					cancelButton.setText("转交");
					cancelButton.setVisibility(View.GONE);
					payText.setVisibility(View.GONE);
				}
			}
			// Home repair gets one completion label, and every other type gets the acceptance
			// label.
			if(item.getRepairType().equals(RepairType.HOME_REPAIR.getTitle())){
				payText.setText("维修完成");
			}else{
				payText.setText("申请验收");
			}
			// In this state the first divider is hidden and the second is shown; the last else
			// branch reverses this.
			helper.getView().findViewById(R.id.division_line1).setVisibility(View.GONE);
			helper.getView().findViewById(R.id.division_line2).setVisibility(View.VISIBLE);

			helper.setOnClickListener(R.id.btnCancelTakenOrder, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<Object> list = new ArrayList<>();
					list.add(v);
					// Reports the click and its view to MobileDispatcher before the order logic
					// runs.
					MobileDispatcher.monitorListener(list,
							"com/velmetia/site/activity/adapter/MyselfOrderListAdapter$1", "onClick",
							"onClick(Landroid/view/View;)V");
					// The three known types go to the team list to transfer the order, passing the
					// repair id under applyCheckId and a transferType of home, complain or public.
					// Any other type cancels the taken order through the listener.
					if (item.getRepairType().equals(RepairType.COMMUNITY_COMPLAINT.getTitle())|| item.getRepairType().equals(RepairType.HOME_REPAIR.getTitle()) || item.getRepairType().equals(RepairType.PUBLIC_REPAIR.getTitle())) {
						// 去转交
						Intent intent = new Intent(mContext, PropertyTeamListActivity.class);
						intent.putExtra("applyCheckId", item.getRepairId());
						if (item.getRepairType().equals(RepairType.HOME_REPAIR.getTitle())) {
							intent.putExtra("transferType", "home");
						} else if (item.getRepairType().equals(RepairType.COMMUNITY_COMPLAINT.getTitle())) {
							intent.putExtra("transferType", "complain");
						}else if (item.getRepairType().equals(RepairType.PUBLIC_REPAIR.getTitle())) {
							intent.putExtra("transferType", "public");
						}
						// The TRANSFER_ORDER request code lets the host's onActivityResult tell a
						// transfer apart from APPLY_CHECK.
						mContext.startActivityForResult(intent, Constants.RESULT.TRANSFER_ORDER);
					} else {
						myOrdersListener.OnCancelTakenOrder(item);
					}
				}
			});
			helper.setOnClickListener(R.id.btnCompleteService, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<Object> list = new ArrayList<>();
					list.add(v);
					MobileDispatcher.monitorListener(list,
							"com/velmetia/site/activity/adapter/MyselfOrderListAdapter$2", "onClick",
							"onClick(Landroid/view/View;)V");
					// Complaints open the acceptance screen for a result, home repair calls
					// OnHomeRepairPay, and public repair calls OnCompleteService. Any other type
					// does nothing.
					if (item.getRepairType().equals(RepairType.COMMUNITY_COMPLAINT.getTitle())) {
						// 去验收
						Intent intent = new Intent(mContext, ApplyCheckActivity.class);
						intent.putExtra("applyCheckId", item.getRepairId());
						intent.putExtra("repairType", item.getRepairType());
						mContext.startActivityForResult(intent, Constants.RESULT.APPLY_CHECK);
					} else if(item.getRepairType().equals(RepairType.HOME_REPAIR.getTitle())){
						myOrdersListener.OnHomeRepairPay(item);
					}else if(item.getRepairType().equals(RepairType.PUBLIC_REPAIR.getTitle())) {
						//申请验收，跟处理中状态的申请验收一样
						myOrdersListener.OnCompleteService(item);
					}
				}
			});

		} else if (RepairStatus.CHECKED.getStatusCode().equals(item.getStatus()) || RepairStatus.REPAIR_COMPLETED.getStatusCode().equals(item.getStatus())) {

			// Closed orders hide both buttons. The complete button is relabelled for collecting
			// payment, and its click calls OnPay.
			helper.getView().findViewById(R.id.btnCancelTakenOrder).setVisibility(View.GONE);
			final TextView payText = (TextView) helper.getView().findViewById(R.id.btnCompleteService);
			payText.setVisibility(View.GONE);
			payText.setText("去收款");

			helper.getView().findViewById(R.id.division_line1).setVisibility(View.GONE);

			if (item.isHasForward()) {
				helper.getView().findViewById(R.id.btnCompleteService).setVisibility(View.GONE);
			}
			helper.getView().findViewById(R.id.division_line2).setVisibility(View.VISIBLE);
			helper.setOnClickListener(R.id.btnCompleteService, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<Object> list = new ArrayList<>();
					list.add(v);
					MobileDispatcher.monitorListener(list,
							"com/velmetia/site/activity/adapter/MyselfOrderListAdapter$3", "onClick",
							"onClick(Landroid/view/View;)V");
					myOrdersListener.OnPay(item);
				}
			});

		} else {
			// Any other status hides both buttons and shows the first divider instead of the
			// second.
			helper.getView().findViewById(R.id.btnCancelTakenOrder).setVisibility(View.GONE);
			helper.getView().findViewById(R.id.btnCompleteService).setVisibility(View.GONE);
			helper.getView().findViewById(R.id.division_line1).setVisibility(View.VISIBLE);
			helper.getView().findViewById(R.id.division_line2).setVisibility(View.GONE);
		}
	}

	/**
	 * Callbacks the adapter raises with the clicked row's entity; the host implements them to
	 * carry out each order action.
	 */
	public interface OnMyOrdersOperatedListener {
		public void OnHomeRepairPay(MyOrderEntity item);

		public void OnPay(MyOrderEntity item);

		public void OnCompleteService(MyOrderEntity item);

		public void OnCancelTakenOrder(MyOrderEntity item);
	}
}
