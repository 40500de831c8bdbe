/*
 * Binds competing repair orders to list rows and hands a row's order to an outside listener when
 * its receive button is tapped. The listener must be set through setOnOrderOperatedListener before
 * any tap, since onClick calls it directly.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.CompeteOrderEntity;
import com.velmetia.site.entity.RepairStatus;
import com.velmetia.site.entity.RepairType;
import com.velmetia.site.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CompeteOrderListAdapter extends QuickAdapter<CompeteOrderEntity> {

	public void setOnOrderOperatedListener(OnOrderOperatedListener onOrderOperatedListener) {
		mOnOrderOperatedListener = onOrderOperatedListener;
	}


	public interface OnOrderOperatedListener {
		void onOrderTaken(CompeteOrderEntity order);
	}

	private OnOrderOperatedListener mOnOrderOperatedListener;

	public CompeteOrderListAdapter(Context context) {
		super(context, R.layout.item_compete_order_list);
	}

	@Override
	protected void convert(final BaseAdapterHelper helper, final CompeteOrderEntity item) {

		// The status label is the title of the RepairStatus matched by the item's status code. The
		// repair type must be non-null, because the check below calls equals on it.
		helper.setText(R.id.compete_order_item_title, item.getRepairType())
				.setText(R.id.compete_order_item_status, RepairStatus.getByCode(item.getStatus()).getTitle())
				.setText(R.id.compete_order_item_userName, item.getRepairContact());

		// Rows are recycled, so both branches set the address row's visibility and the time label.
		// Home repairs show the address and the service time. Other types hide the address, show
		// the repair time, and show the phone number in place of a blank contact name.
		if (item.getRepairType().equals(RepairType.HOME_REPAIR.getTitle())) {
			helper.setVisible(R.id.layoutRepairAddr, true);
			helper.setText(R.id.tv_repair_time_str, "上门时间")
				.setText(R.id.compete_order_item_repairAddr, item.getRepairAddr())
				.setText(R.id.compete_order_item_repairTime, item.getServiceTime());
		} else {
			helper.setVisible(R.id.layoutRepairAddr, false);
			helper.setText(R.id.tv_repair_time_str, "报修时间")
					.setText(R.id.compete_order_item_repairTime, item.getRepairTime());
			if(StringUtils.isBlank(item.getRepairContact()))
				helper.setText(R.id.compete_order_item_userName, item.getRepairPhone());
		}

		helper.setText(R.id.compete_order_item_repairType2, item.getRepairType2());
		// A new listener is set on every bind, so a recycled row's button reports the item bound
		// to it last.
		helper.setOnClickListener(R.id.btnReceiveOrder, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Object> list = new ArrayList<>();
				list.add(v);
				MobileDispatcher.monitorListener(list,
						"com/velmetia/site/activity/adapter/CompeteOrderListAdapter$1", "onClick",
						"onClick(Landroid/view/View;)V");
				mOnOrderOperatedListener.onOrderTaken(item);
			}
		});
	}
}
