/*
 * Fills each owner row, by default from item_owner, with a family member's name, the phone number
 * passed through PhoneUtils.getPhoneEncrypt, and two fixed labels.
 */
package com.velmetia.site.activity;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.Owner;
import com.velmetia.site.util.PhoneUtils;

public class FamilyAdapter extends QuickAdapter<Owner> {

    public FamilyAdapter(Context context) {
        this(context, R.layout.item_owner);
    }

    public FamilyAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Owner item) {
        // A null item skips every setText call, so the row keeps whatever its views already hold.
        if (item != null) {
            helper.setText(R.id.tv_interviewed_name, item.getUserName());
            helper.setText(R.id.tv_interviewed_phone, PhoneUtils.getPhoneEncrypt(item.getUserPhone()));
            helper.setText(R.id.tv_key_name, "家属姓名");
            helper.setText(R.id.tv_key_phone, "家属电话");
        }
    }
}
