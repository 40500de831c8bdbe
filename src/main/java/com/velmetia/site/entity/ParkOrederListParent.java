/*
 * Pairs summary strings for the total and two payment channels with a ParkOrderListEntity page.
 */
package com.velmetia.site.entity;

public class ParkOrederListParent {

    public String totalSummary;
    public String WXPaySummary;
    public String ZFBPaySummary;
    public ParkOrderListEntity result;
}
