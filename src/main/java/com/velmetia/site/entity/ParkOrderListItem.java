/*
 * Read-only payment record. Amount, time and channel stay as text strings and are never converted,
 * and any absent key reads null.
 */
package com.velmetia.site.entity;

/**
 * One payment record of the parking/payment list.
 */
public class ParkOrderListItem {

    private String paymentSummaryId;
    private String amount;
    private String arrivalTime;
    private String payChannel;

    public String getPaymentSummaryId() {
        return paymentSummaryId;
    }

    public String getAmount() {
        return amount;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getPayChannel() {
        return payChannel;
    }
}
