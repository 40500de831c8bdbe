/*
 * Pull-to-refresh, loading-capable view for visitors; callbacks deliver the first page, a page
 * tagged with a string argument, further pages, or an error.
 */
package com.velmetia.site.activity.iview;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.VisitorListEntity;

public interface IVisitorsView extends PullToRefreshBase.OnRefreshListener<ListView>, ILoadingView {
	
	void onGetVisitor(VisitorListEntity visitorListEntity);
	void onGetVisitorByType(VisitorListEntity visitorListEntity, String s);
	void onGetVisitorMore(VisitorListEntity visitorListEntity);
	void onGetVisitorError(DabaiError error);
}
