package com.velmetia.site.entity;

/**
 * One pay channel: its display name and its code (sent as payChannelCode).
 */
public class ParkOrderTypeListItem {

    private String payChannel;
    private String payChannelCode;

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getPayChannelCode() {
        return payChannelCode;
    }

    public void setPayChannelCode(String payChannelCode) {
        this.payChannelCode = payChannelCode;
    }
}
