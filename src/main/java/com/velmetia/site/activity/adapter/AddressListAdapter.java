/*
 * Binds each TeamMember to a row of the item_address_list layout, showing photo, name, team name
 * and phone. QuickAdapter inflates or recycles the row and calls convert once for each visible
 * position.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.TeamMember;

public class AddressListAdapter extends QuickAdapter<TeamMember> {

    public AddressListAdapter(Context context) {
        super(context, R.layout.item_address_list);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, TeamMember item) {
        SimpleDraweeView imageView= (SimpleDraweeView) helper.getView(R.id.user_photo);
        // The photo view gets a URI only when extUrl is non-empty, so an empty URL leaves the view
        // as it was.
        if(!TextUtils.isEmpty(item.extUrl)){
            imageView.setImageURI(UriUtil.parseUriOrNull(item.extUrl));
        }
        helper.setText(R.id.tv_name, item.respName);
        helper.setText(R.id.tv_department, item.teamName);
        helper.setText(R.id.tv_phone, item.respPhone);
    }


}
