/*
 * Paged order list view with loading controls. The first and later pages arrive as
 * MyOrderListEntity, and onGetMyOrdersListReplace takes a whole MyOrderListEntity apart from the
 * first-page and more-page paths. obHomeRepairPay takes a single MyOrderEntity.
 */
package com.velmetia.site.activity.iview;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.MyOrderEntity;
import com.velmetia.site.entity.MyOrderListEntity;

public interface IMyOrdersView extends PullToRefreshBase.OnRefreshListener<ListView>, ILoadingView {

    void onGetMyOrdersList(MyOrderListEntity pResult);

    void onGetMyOrdersListMore(MyOrderListEntity pResult);

    void onGetMyOrdersError(DabaiError pError);

    void onGetMyOrdersListReplace(MyOrderListEntity pResult);

    void obHomeRepairPay(MyOrderEntity pMyOrderEntity);
}
