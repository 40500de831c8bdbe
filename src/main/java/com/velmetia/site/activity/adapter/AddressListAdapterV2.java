/*
 * Each row is filled straight from a TeamMember, and any missing field is shown as an empty
 * string.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.TeamMember;

/**
 * Address-book rows: the member's name with its first character in a round mark, the position,
 * the team and the phone.
 */
public class AddressListAdapterV2 extends QuickAdapter<TeamMember> {

    public AddressListAdapterV2(Context context) {
        super(context, R.layout.item_address_list_v2);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, TeamMember item) {
        // A null name becomes "", so the length check and substring below never see null.
        String name = item.respName == null ? "" : item.respName;
        String position = !TextUtils.isEmpty(item.respPosition) ? item.respPosition : item.respposition;
        // The round mark holds the name's first character, for example "W" for "Wang"; an empty
        // name leaves the mark blank instead of calling substring on it.
        helper.setText(R.id.item_address_list_v2_initial_tv, name.length() > 0 ? name.substring(0, 1) : "")
                .setText(R.id.item_address_list_v2_name_tv, name)
                .setText(R.id.item_address_list_v2_position_tv, position == null ? "" : position)
                .setText(R.id.item_address_list_v2_team_tv, item.teamName == null ? "" : item.teamName)
                .setText(R.id.item_address_list_v2_phone_tv, item.respPhone == null ? "" : item.respPhone);
    }
}
