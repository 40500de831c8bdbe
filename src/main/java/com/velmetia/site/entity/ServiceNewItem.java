/*
 * Serializable service-order record holding customer contact and address, order time, service
 * name, status and a detail link, all as strings.
 */
package com.velmetia.site.entity;

import java.io.Serializable;

public class ServiceNewItem implements Serializable {

    public String serviceOrderId;
    public String userName;
    public String userPhone;
    public String userAddress;
    public String roomNum;
    public String orderTime;
    public String serviceName;
    public String orderStatus;
    public String detailUrl;

}
