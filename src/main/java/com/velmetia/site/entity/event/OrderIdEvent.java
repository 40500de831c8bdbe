package com.velmetia.site.entity.event;

/**
 * Posted by the JS bridge with the order whose detail the web page asks for.
 */
public class OrderIdEvent {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
