/*
 * Callback contract for a pull-to-refresh list of property teams: the first page, further pages or
 * an error arrive here, and the view supplies the community id.
 */
package com.velmetia.site.activity.iview;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.TeamInfo;

import java.util.List;

public interface IPropertyTeamListView extends PullToRefreshBase.OnRefreshListener<ListView> {
	
	void onGetTeamList(List<TeamInfo> teamList);
	void onGetTeamListMore(List<TeamInfo> teamList);	
	void onGetTeamListError(DabaiError error);
	
	String getCommunityId();

}
