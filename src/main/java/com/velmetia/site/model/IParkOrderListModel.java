/*
 * Declares two void, paged park order list requests by query key, the second also bounded by start
 * and end time strings, with a listener that also reports total, paid and unpaid sums as strings.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ParkOrderListEntity;

public interface IParkOrderListModel {
    void getOrderList(int pPage, String pQueryKey);
    void getOrderListNew(int pPage, String pQueryKey,String pTimeStart,String pTimeEnd);

    interface GetOrderListListener {
        public void onGetOrderList(ParkOrderListEntity pOrderList);
        public void onGetOrderListFail(DabaiError pError);
        public void onGetOrderListMore(ParkOrderListEntity pOrderListMore);
        public void onGetSumMoney(String totalMoney,String paidMoney,String unPaidMoney);
    }
}
