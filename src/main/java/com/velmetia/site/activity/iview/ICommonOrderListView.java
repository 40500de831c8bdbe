/*
 * Pull-to-refresh list contract: implementers handle refresh gestures from a PullToRefreshBase
 * ListView and receive a CommonOrderListBean for the first page, further beans for appended pages,
 * or a DabaiError.
 */
package com.velmetia.site.activity.iview;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velmetia.site.entity.CommonOrderListBean;
import com.velmetia.site.entity.DabaiError;

/**
 * 公共运维服务订单列表接口
 */
public interface ICommonOrderListView extends PullToRefreshBase.OnRefreshListener<ListView> {

    void onGetCommonOrderList(CommonOrderListBean pResult);

    void onGetCommonOrderListMore(CommonOrderListBean pResult);

    void onGetCommonOrderError(DabaiError pError);


}
