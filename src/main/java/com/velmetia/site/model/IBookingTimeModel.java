/*
 * Declares three void requests, for services by service pack id, for booking times and for adding
 * an order, with one listener holding a success and a DabaiError failure callback per request.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.CommunityService;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ExpressBookingTime;
import com.velmetia.site.entity.OrderNewSuccess;

import java.util.ArrayList;
import java.util.HashMap;

public interface IBookingTimeModel {
    void getServiceList(String pServicePackId);
    void getBookingTimeList();
    /**
     * The order parameters come as a raw HashMap, so the compiler checks neither their keys nor
     * their value types.
     */
    void addNewOrder(HashMap pParam);

    interface OnBookingTimeListener{
        public void onGetServiceListSuccess(ArrayList<CommunityService> pServiceList);
        public void onGetServiceListFail(DabaiError pError);

        public void onGetBookingTimeSuccess(ExpressBookingTime pExpressBookingTime);
        public void onGetBookingTimeFail(DabaiError pError);

        public void onAddNewOrderSuccess(OrderNewSuccess pSuccess);
        public void onAddNewOrderFail(DabaiError pError);
    }
}
