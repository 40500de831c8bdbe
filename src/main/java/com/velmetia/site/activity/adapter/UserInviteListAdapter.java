/*
 * Shows invite records, the nested RecordListBean entries of UserInviteListModel, as rows holding
 * a creation time and a phone number in the layout passed to the constructor.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.model.impl.UserInviteListModel;

public class UserInviteListAdapter extends QuickAdapter<UserInviteListModel.UserInviteListEntity.RecordListBean> {
    private Context mContext;

    public UserInviteListAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        mContext = context;
    }


    @Override
    protected void convert(BaseAdapterHelper helper, UserInviteListModel.UserInviteListEntity.RecordListBean item) {
        if (item != null) {
            helper.setText(R.id.user_invite_item_time, item.getCreateTime());
            helper.setText(R.id.user_invite_item_phone, item.getUserPhone());
        } else {
            helper.setText(R.id.user_invite_item_time,"");
            helper.setText(R.id.user_invite_item_phone,"");
        }
    }
}
