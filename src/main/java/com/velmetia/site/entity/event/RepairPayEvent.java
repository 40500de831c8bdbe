package com.velmetia.site.entity.event;

/**
 * Posted by the JS bridge (repairPay) with the order to take payment for.
 */
public class RepairPayEvent {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
