/*
 * Pairs a command id with an order id; the constructor sets both, and the setters can replace
 * either one afterwards.
 */
package com.velmetia.site.entity.event;

public class OtherPageEvent {
    private String commandId;
    private String orderid;


    public OtherPageEvent(String commandId, String orderid) {
        this.commandId = commandId;
        this.orderid = orderid;
    }

    public String getCommandId() {
        return commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
