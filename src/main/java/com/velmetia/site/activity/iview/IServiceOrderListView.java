/*
 * Pull-to-refresh view for service orders of the order type it supplies; the first page and each
 * further page arrive through separate callbacks, and errors through a third.
 */
package com.velmetia.site.activity.iview;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ServiceOrderList;

public interface IServiceOrderListView extends PullToRefreshBase.OnRefreshListener<ListView> {

	void onGetServiceOrderList(ServiceOrderList serviceOrderList);
	void onGetServiceOrderMore(ServiceOrderList serviceOrderList);
	void onGetServiceOrderListError(DabaiError error);
	
	String getOrderType();
}
