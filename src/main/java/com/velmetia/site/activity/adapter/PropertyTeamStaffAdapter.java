/*
 * Binds each team member's respName into a row.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.TeamMember;

public class PropertyTeamStaffAdapter extends QuickAdapter<TeamMember> {

	public PropertyTeamStaffAdapter(Context pContext) {
		super(pContext, R.layout.item_property_team_staff);
	}

	@Override
	protected void convert(BaseAdapterHelper pHelper, TeamMember pItem) {
		// respName is written into the text view with id item_property_staff_supportCountTxt.
		pHelper.setText(R.id.item_property_staff_supportCountTxt, pItem.respName);
	}
}
