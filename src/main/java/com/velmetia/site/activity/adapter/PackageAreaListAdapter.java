/*
 * Lists package areas by name in item_select_express rows; the second constructor accepts an
 * initial list.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.PackageArea;

import java.util.List;

/**
 * @Description: 快递区Adapter
 */
public class PackageAreaListAdapter extends QuickAdapter<PackageArea> {

	public PackageAreaListAdapter(Context context) {
		super(context, R.layout.item_select_express);
	}

	public PackageAreaListAdapter(Context context, List<PackageArea> data) {
		super(context, R.layout.item_select_express, data);
	}

	/**
	 * Only areaName is shown, and it is read directly as a field.
	 */
	@Override
	protected void convert(BaseAdapterHelper helper, PackageArea item) {
		// 快递区别
		helper.setText(R.id.item_select_express_expressNameTxt, item.areaName);
	}
}
