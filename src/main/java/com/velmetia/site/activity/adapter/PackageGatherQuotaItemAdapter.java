/*
 * Lists gathered packages with express name, bill number, fee and an optional local photo, and
 * totals their fees. add drops an earlier entry whose bill equals the new item's original bill, or
 * its own bill when no original is given, so a re-photographed package is not counted twice.
 * getTotalAmount and getQuotaItems each work on a copy of the data list.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.PackageGatherItem;
import com.velmetia.site.util.StringUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 包裹代领汇总金额项Adapter
 */
public class PackageGatherQuotaItemAdapter extends QuickAdapter<PackageGatherItem> {

	public PackageGatherQuotaItemAdapter(Context context) {
		super(context, R.layout.item_package_gather_quota);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, PackageGatherItem item) {
		// 快递区别
		helper.setText(R.id.item_pkg_gather_quota_expressNameTxt, item.mExpressName);
		// 包裹单号
		helper.setText(R.id.item_pkg_gather_quota_billTxt, item.mBill);
		// 金额
		helper.setText(R.id.item_pkg_gather_quota_amountTxt, String.valueOf(item.getTotalFee())+"元");
		// The packaging note appears only for a positive fee: 2.0 shows the note with 2.0, while
		// zero or a negative fee shows nothing.
		helper.setText(R.id.item_pkg_gather_quota_packingFeeTxt, item.mPackagingFee > 0 ? "(含"+item.mPackagingFee+"元包装费)" : "");
		// 图片
		SimpleDraweeView draweeView = helper.getView(R.id.item_pkg_gather_quota_imageView);
		String imageFilePath = item.getImageFilePath();
		// A blank path hides the image with INVISIBLE, so the view still takes its space in the
		// row.
		if( StringUtils.isBlank(imageFilePath) ) {
			draweeView.setVisibility(View.INVISIBLE);
		} else {
			draweeView.setVisibility(View.VISIBLE);
			draweeView.setImageURI(Uri.fromFile(new File(imageFilePath)));
		}
	}

	public double getTotalAmount() {
		// Fees are summed as BigDecimal and rounded half up to two places once at the end. For
		// example, 0.1 and 0.2 add to slightly above 0.3 and round to 0.30.
		BigDecimal totalAmount = new BigDecimal( 0 );
		// Iterates a snapshot of data rather than the live list.
		List<PackageGatherItem> copiedData = new ArrayList( data );
		for( PackageGatherItem item : copiedData ) {
			totalAmount = totalAmount.add( new BigDecimal( item.getTotalFee() ) );
		}
		return totalAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	@Override
	public void add(PackageGatherItem elem) {
		String newBill = elem.mBill;
		if( !StringUtils.isBlank( elem.mOrigBill) ) {
			newBill = elem.mOrigBill;
		}
		// 去除重复包裹（拍照补录）
		for( int i=data.size()-1; i>=0; i-- ) {
			PackageGatherItem itemInner = data.get(i);
			// Stored bills must not be null, since equals is called on them.
			if( itemInner.mBill.equals( newBill ) ) { // 去除原单号
				data.remove( i );
				break;
			}
		}
		super.add(elem);
	}

	public List<PackageGatherItem> getQuotaItems() {
		// Returns a copy, so adding to or removing from the result leaves the adapter's list
		// unchanged.
		return new ArrayList<PackageGatherItem>(data);
	}

}
