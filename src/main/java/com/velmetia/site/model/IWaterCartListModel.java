/*
 * Declares a void water card list request by id and a water purchase from a raw HashMap of
 * parameters, whose success callback receives an order id string.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.OrderBuy;

import java.util.HashMap;

public interface IWaterCartListModel {
    void getWaterCardList(String pWaterCardId);

    void buyWater(HashMap pParams);

    interface OnGetWaterCardListListener {
        public void onGetWaterCardListResult(OrderBuy pOrderBuy);
        public void onGetWaterCardListError(DabaiError pDabaiError);

        public void onBuyWaterResult(String pOrderId);
        public void onBuyWaterError(DabaiError pDabaiError);
    }
}
