/*
 * Holds a single order detail URL string, read and written through a plain getter and setter.
 */
package com.velmetia.site.entity;

public class ActionUrl {

    private String orderDetailUrl;

    public String getOrderDetailUrl() {
        return orderDetailUrl;
    }

    public void setOrderDetailUrl(String orderDetailUrl) {
        this.orderDetailUrl = orderDetailUrl;
    }
}
