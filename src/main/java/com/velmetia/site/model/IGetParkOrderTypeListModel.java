/*
 * Declares a parameterless void request for park order types and a listener receiving either a
 * List of ParkOrderTypeListItem or a DabaiError.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ParkOrderTypeListItem;

import java.util.List;

public interface IGetParkOrderTypeListModel {
    void getOrderTypeList();

    interface GetOrderTypeListListener{
        public void onGetOrderTypeListSuccess(List<ParkOrderTypeListItem> pOrderTypeListItems);
        public void onGetOrderTypeListFail(DabaiError pDabaiError);
    }
}
