/*
 * Binds each PackageListItem to one package row: phone and room number with a placeholder when
 * blank, bill and express name as given, and a time line plus state label chosen by the item's
 * status string. QuickAdapter supplies the row views through BaseAdapterHelper and calls convert
 * for each row it draws.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.PackageListItem;
import com.velmetia.site.util.StringUtils;

public class PackageListAdapter extends QuickAdapter<PackageListItem>{

	/**
	 * Kept so convert can look up color resources for the state label.
	 */
	private Context mContext;
	
	public PackageListAdapter(Context context, int layoutResId) {
		super(context, layoutResId);
		mContext = context;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, PackageListItem item) {
		// A blank phone or room number shows the 空 placeholder after its label, so the row never
		// ends in an empty value.
		helper.setText(R.id.item_package_phone_tv, "手机:" + (StringUtils.isBlank(item.receiverPhone) ? "空" : item.receiverPhone));
		helper.setText(R.id.item_package_address_tv, "房号:" + (StringUtils.isBlank(item.roomNumber) ? "空" : item.roomNumber));
		helper.setText(R.id.item_package_bill_tv, item.bill);
		helper.setText(R.id.item_package_express_name_tv, item.expressName);
		// The status picks which timestamp fills the time line. Only APPOINTMENT and TAKEN show a
		// state label and set its color. A status matching none of the four strings sets neither
		// text.
		if(item.status.equals("STORAGE")){
			helper.setText(R.id.item_package_time_tv, "于" + item.storeTime + "  入库");
			helper.setText(R.id.item_package_state_tv, "");
		} else if(item.status.equals("APPOINTMENT")){
			helper.setText(R.id.item_package_time_tv, "于" + item.deliveryBookTime + "  预约");
			helper.setText(R.id.item_package_state_tv, "待派送");
			helper.setTextColor(R.id.item_package_state_tv, mContext.getResources().getColor(R.color.text_title6));
		} else if(item.status.equals("TAKEN")){
			helper.setText(R.id.item_package_time_tv, "于" + item.takenTime + "  领单");
			helper.setText(R.id.item_package_state_tv, "正在派送");
			helper.setTextColor(R.id.item_package_state_tv, mContext.getResources().getColor(R.color.text_title7));
		} else if(item.status.equals("SIGNED")){
			helper.setText(R.id.item_package_time_tv, "于" + item.completeDeliverTime  + "  签收");
			helper.setText(R.id.item_package_state_tv, "");
		} 
	}

}
