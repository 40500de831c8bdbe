/*
 * Binds team info to rows showing the team name and its member count.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.TeamInfo;

/**
 * 物业人员团队列表适配器
 *
 */
public class PropertyTeamListAdapter extends QuickAdapter<TeamInfo> {

	private Context mContext;
	
	public PropertyTeamListAdapter(Context pContext) {
		super(pContext, R.layout.item_property_team);
		mContext = pContext;
	}

	@Override
	protected void convert(BaseAdapterHelper pHelper, TeamInfo pItem) {
		pHelper.setText(R.id.item_property_team_teamNameTxt, pItem.teamName);
		// Concatenating with "" turns the int count into the String that setText takes.
		pHelper.setText(R.id.item_property_team_staffCountTxt, "" + pItem.memberCount);
	}

}
