/*
 * Pull-to-refresh view for services of the type it supplies, with callbacks for a full list,
 * further pages and errors.
 */
package com.velmetia.site.activity.iview;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ServiceListEntry;

public interface IServiceNewListView extends PullToRefreshBase.OnRefreshListener<ListView> {

	void onGetServiceListByType(ServiceListEntry serviceListEntry);
	/**
	 * Delivers a result paired with a list position, separate from the whole-list callback.
	 */
	void onGetServiceListByTypeSingle(ServiceListEntry serviceListEntry, int position);
	
	void onGetServiceListMore(ServiceListEntry serviceListEntry);
	void onGetServiceListError(DabaiError error);
	
	String getServiceType();
}
