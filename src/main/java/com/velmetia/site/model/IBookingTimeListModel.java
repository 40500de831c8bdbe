/*
 * Declares a parameterless, void request for booking times, plus a listener receiving either a
 * list of BookingTimeItem or a DabaiError.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.BookingTimeItem;
import com.velmetia.site.entity.DabaiError;

import java.util.List;

public interface IBookingTimeListModel {
    void bookingTimeList();

    interface OnBookingTimeListListener {
        public void onBookingTimeListSuccess(List<BookingTimeItem> pBookingTimeItemList);
        public void onBookingTimeListFail(DabaiError error);
    }
}
