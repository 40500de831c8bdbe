/*
 * Holds one order detail URL string with a plain getter and setter and no validation.
 */
package com.velmetia.site.entity;

public class OrderDetailUrl
{
    private String orderDetailUrl;

    public String getOrderDetailUrl() {
        return orderDetailUrl;
    }

    public void setOrderDetailUrl(String orderDetailUrl) {
        this.orderDetailUrl = orderDetailUrl;
    }
}
