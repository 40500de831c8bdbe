/*
 * Callback contract for a pull-to-refresh staff list of one team, reporting first and further
 * pages or errors, plus the like count or error after supporting a staff member.
 */
package com.velmetia.site.activity.iview;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.TeamMember;

import java.util.List;

public interface IPropertyTeamStaffView extends PullToRefreshBase.OnRefreshListener<ListView> {

	void onGetTeamStaff(List<TeamMember> teamStaff);
	void onGetTeamStaffMore(List<TeamMember> teamStaff);
	void onGetTeamStaffError(DabaiError error);
	
	void onSupportStaffSuccess(int likeNum);
	void onSupportStaffError(DabaiError error);
	
	String getSiteId();
	String getTeamId();
}
