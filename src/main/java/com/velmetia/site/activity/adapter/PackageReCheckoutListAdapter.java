/*
 * Binds each checkout task to a row showing its package's express name, bill, phone and room, an
 * error panel visible only when the task has an error message, and an image loaded from a local
 * file path.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.PackageListItem;
import com.velmetia.site.entity.task.impl.TaskPackageCheckout;
import com.velmetia.site.util.StringUtils;

import java.io.File;

/**
 * 包裹重新签收列表适配器
 *
 */
public class PackageReCheckoutListAdapter extends QuickAdapter<TaskPackageCheckout> {

	private Context mContext;
	
	public PackageReCheckoutListAdapter(Context pContext) {
		super(pContext, R.layout.item_package_recheckout_list);
		mContext = pContext;
	}

	@Override
	protected void convert(BaseAdapterHelper pHelper, TaskPackageCheckout pItem) {
		PackageListItem packageItem = pItem.packageItem;
		
		// A blank express name is replaced by the whole placeholder "快递: 无", while phone and room
		// keep their prefix and fall back to "空".
		pHelper.setText(R.id.item_package_recheckout_expressNameTxt, StringUtils.isBlank(packageItem.expressName) ? "快递: 无" : packageItem.expressName);
		pHelper.setText(R.id.item_package_recheckout_billTxt, packageItem.bill);
		pHelper.setText(R.id.item_package_recheckout_receiverPhoneTxt, "手机: " + (StringUtils.isBlank(packageItem.receiverPhone) ? "空" : packageItem.receiverPhone));
		pHelper.setText(R.id.item_package_recheckout_receiverRoomNumberTxt, "房号: " + (StringUtils.isBlank(packageItem.roomNumber) ? "空" : packageItem.roomNumber));

		String errorMessage = pItem.getErrorMessage();
		// The panel is hidden when the message is blank; String.valueOf turns a null message into
		// the text "null", which stays out of sight.
		pHelper.setVisible(R.id.item_package_recheckout_errorMessageLayout, !StringUtils.isBlank(errorMessage));
		pHelper.setText(R.id.item_package_recheckout_errorMessageTxt, String.valueOf(errorMessage));
		
		SimpleDraweeView imageView  = pHelper.getView(R.id.item_package_recheckout_imageView);
		String filePath = pItem.getImageFilePath();
		// Without a path the drawable is cleared so a recycled row does not keep another task's
		// image.
		if (!StringUtils.isBlank(filePath)) {
			imageView.setImageURI(Uri.fromFile(new File(filePath)));
		}
		else {
			imageView.setImageDrawable(null);
		}
	}

}
