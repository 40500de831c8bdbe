/*
 * Lists tenants as Owner items, by default in the item_owner layout, showing each user's name and
 * a phone string produced by PhoneUtils.getPhoneEncrypt.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.Owner;
import com.velmetia.site.util.PhoneUtils;

/**
 * 租客列表适配器
 */
public class TenantAdapter extends QuickAdapter<Owner> {

	public TenantAdapter(Context context) {
		this(context, R.layout.item_owner);
	}

	public TenantAdapter(Context context, int layoutResId) {
		super(context, layoutResId);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, Owner item) {
		if (item != null) {
			// Both label views get fixed tenant labels on each bind, replacing the layout's own
			// text; null items are skipped.
			helper.setText(R.id.tv_interviewed_name, item.getUserName())
					.setText(R.id.tv_interviewed_phone, PhoneUtils.getPhoneEncrypt(item.getUserPhone()))
					.setText(R.id.tv_key_name, "租客姓名").setText(R.id.tv_key_phone, "租客电话") ;
		}
	}
}
