/*
 * Maps service-order status codes to display strings and back. Both lookups scan in declaration
 * order and return null when nothing matches, so callers must check the result.
 */
package com.velmetia.site.entity;

public enum ServiceOrderStatus{

	APPOINTMENT("APPOINTMENT", "已预约"),
	TAKEN("TAKEN", "已领单"),
	WAITFORPAY("WAITFORPAY", "待支付"),
	PAID("PAID", "已支付"),
	INIT("INIT", "已下单"),
	ALLOCATED("ALLOCATED", "已领单"),
	LOCKED("LOCKED", "待支付"),
	;

	private final String mStatusCode;
	private final String mStatusString;

	private ServiceOrderStatus(String pStatusCode, String pStatusString){
		this.mStatusCode = pStatusCode;
		this.mStatusString = pStatusString;
	}

	public String getStatusCode(){
		return this.mStatusCode;
	}

	public String getStatusString(){
		return this.mStatusString;
	}

	public static ServiceOrderStatus getByCode(String pStatusCode){
		for(ServiceOrderStatus status : ServiceOrderStatus.values()){
			if(status.mStatusCode.equals(pStatusCode)){
				return status;
			}
		}
		return null;
	}

	/**
	 * Display strings repeat: TAKEN and ALLOCATED share one, as do WAITFORPAY and LOCKED. This
	 * therefore returns the earlier constant, TAKEN or WAITFORPAY, and never ALLOCATED or LOCKED.
	 */
	public static ServiceOrderStatus getByStatusString(String pStatusString){
		for(ServiceOrderStatus status : ServiceOrderStatus.values()){
			if(status.mStatusString.equals(pStatusString)){
				return status;
			}
		}
		return null;
	}

}
