/*
 * Serializable record of one placed booking order; every field, including the amount in summoney,
 * is a public string with no checks.
 */
package com.velmetia.site.entity;

import java.io.Serializable;

public class BookingOrderItem implements Serializable {
    public String orderId;
    public String orderNumber;
    public String serviceName;
    public String scheduleTime;
    public String contact;
    public String summoney;
    public String contactPhone;
    public String userMemo;
    public String payModel;
}
