/*
 * Deprecated serializable service-order record with provider, contact, timing and price fields.
 * Every field is a public String, including times and amounts, so any parsing happens in the code
 * that reads them.
 */
package com.velmetia.site.entity;

import java.io.Serializable;

@Deprecated
public class ServiceOrderItem implements Serializable{

	public String orderId;
	public String orderNumber;
	public String orderTime;
	public String updateTime;
	public String status;
	public String providerId;
	public String providerName;
	public String providerPhone;
	public String serviceName;
	public String serviceId;
	public String serviceType;
	public String contact;
	public String contactPhone;
	public String contactAddress;
	public String startTime;
	public String endTime;
	public String serviceFinishTime;
	public String summoney;
	public String realPrice;

}
