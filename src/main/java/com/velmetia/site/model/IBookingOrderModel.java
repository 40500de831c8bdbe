/*
 * Declares a void booking request for a BookingItem, plus a listener with success and DabaiError
 * failure callbacks.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.BookingItem;
import com.velmetia.site.entity.DabaiError;

public interface IBookingOrderModel {
    void bookingOrder(BookingItem pBookingItem);

    interface OnBookingOrderListener{
        public void onBookingOrderSuccess();
        public void onBookingOrderFail(DabaiError pError);
    }
}
