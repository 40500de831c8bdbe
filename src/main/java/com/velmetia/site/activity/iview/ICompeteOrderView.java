/*
 * Paging list contract: onRefresh comes from the pull-to-refresh ListView, a
 * CompeteOrderListEntity arrives for the first or a later page, a DabaiError arrives on failure,
 * and loading controls come from ILoadingView.
 */
package com.velmetia.site.activity.iview;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velmetia.site.entity.CompeteOrderListEntity;
import com.velmetia.site.entity.DabaiError;

public interface ICompeteOrderView extends PullToRefreshBase.OnRefreshListener<ListView>, ILoadingView{

    void onGetCompeteOrderList(CompeteOrderListEntity pResult);

    void onGetCompeteOrderListMore(CompeteOrderListEntity pResult);

    void onGetCompeteOrderError(DabaiError pError);
}
