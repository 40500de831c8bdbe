/*
 * Paged pull-to-refresh list of ParkOrderListEntity pages, with a DabaiError on failure. It adds
 * onGetSumMoney, which takes three charge values as strings, for visitor, pass_sir and fixed cars,
 * in that parameter order.
 */
package com.velmetia.site.activity.iview;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ParkOrderListEntity;

public interface IParkOrderListView extends PullToRefreshBase.OnRefreshListener<ListView> {

    void onGetOrderList(ParkOrderListEntity pResult);

    void onGetOrderListMore(ParkOrderListEntity pResult);

    void onGetOrderListFail(DabaiError pError);

    void onGetSumMoney(String pVisitorCarChargevalue, String pPass_sirCarChargeavlue, String pFixedCarChargevalue);

}
