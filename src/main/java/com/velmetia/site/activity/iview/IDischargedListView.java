/*
 * Contract for a pull-to-refresh ListView screen that also shows loading states through
 * ILoadingView. The error callback receives a DabaiError in place of a page.
 */
package com.velmetia.site.activity.iview;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DischardgedListResult;

/**
 * The callbacks carry DischardgedListResult pages. More receives
 * later pages.
 */
public interface IDischargedListView extends PullToRefreshBase.OnRefreshListener<ListView>, ILoadingView{

    void onGetDischarged(DischardgedListResult pResult);

    void onGetDischargedMore(DischardgedListResult pResult);

    void onGetDischargedError(DabaiError pError);
}
