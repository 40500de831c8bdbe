/*
 * Fills owner rows with the name, the phone passed through PhoneUtils.getPhoneEncrypt, and
 * owner-specific key labels.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.Owner;
import com.velmetia.site.util.PhoneUtils;

public class OwnersAdapter extends QuickAdapter<Owner> {

    public OwnersAdapter(Context context) {
        // Defaults to item_owner; the two-argument constructor lets a caller use another layout
        // with the same ids.
        this(context, R.layout.item_owner);
    }

    public OwnersAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Owner item) {
        // A null owner leaves the recycled row's previous text in place.
        if (item != null){
            helper.setText(R.id.tv_interviewed_name, item.getUserName());
            helper.setText(R.id.tv_interviewed_phone, PhoneUtils.getPhoneEncrypt(item.getUserPhone()));
            helper.setText(R.id.tv_key_name, "业主姓名");
            helper.setText(R.id.tv_key_phone, "业主电话");
        }
    }
}
