/*
 * New-order form contract: the view is given the chosen date and time texts and the service type
 * with its text, supplies the booking date and time texts back, and receives an OrderNewSuccess
 * when the order is added.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.OrderNewSuccess;

public interface INewOrderView {

    void onSelectTimeSuccess(String pDateText, String pTimeText);

    void onSelectServiceSuccess(String pServiceType, String pServiceText);

    String getBookingDateText();

    String getBookingTimeText();

    void onAddNewOrderSuccess(OrderNewSuccess pResult);
}
