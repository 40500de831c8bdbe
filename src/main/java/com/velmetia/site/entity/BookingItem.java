/*
 * Serializable record of one service booking request, with every value held as a public string;
 * the inline comments list the codes expected in serviceType, orderType and payMode, but nothing
 * here checks that a value is one of them.
 */
package com.velmetia.site.entity;

import java.io.Serializable;

public class BookingItem implements Serializable {
    public String serviceId;
    public String serviceType;//一次性服务"null/Receive"，周期性服务"Schedule"，维修服务"Complain"
    public String serviceName;
    public String mobile;
    public String date;
    public String time;
    public String userName;
    public String address;
    public String userMemo;
    public String communityId;
    public String providerId;
    public String providerName;
    public String orderType;//派单"ServicePush"，抢单"ServiceReply"
    public String sourceType;
    public String sourceCode;
    public String serviceIntroduction;
    public String payMode;//PayAfter;上门后支付；Pay：支付后预约。
}
