/*
 * Carries one order id, fixed at construction in public field mOrderId.
 */
package com.velmetia.site.entity.event;

/**
 * 订单选择服务商
 */
public class SelectProviderEvent {

    //订单id
    public String mOrderId;

    public SelectProviderEvent(String pOrderId) {
        mOrderId = pOrderId;
    }
}
