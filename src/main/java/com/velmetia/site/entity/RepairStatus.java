/*
 * Maps repair-order status codes to display titles. Each constant holds a code string and a title,
 * and getByCode turns a code back into a constant, falling back to ALL.
 */
package com.velmetia.site.entity;

public enum RepairStatus{

    /**
     * ALL carries an empty code, so it matches "" and also serves as the fallback for any
     * unmatched code.
     */
    ALL("", "全部"),
	WAIT_FOR_PROCESS("WAIT_FOR_PROCESS","待受理"),
	PROCESSING("PROCESSING", "处理中"),
	AFFIRMED_ORDER("AFFIRMED_ORDER", "确认中"),
	COMPLETED("COMPLETED", "订单完成"),
	REPAIR_COMPLETED("REPAIR_COMPLETED", "维修完成"),
	
	WAITFORPAY("WAITFORPAY", "待支付"),
	WAITFORCHECK("WAITFORCHECK", "待验收"),
	CHECKED("CHECKED", "验收完成"),
	CANCEL("CANCEL", "已取消"),
	TODAY("TODAY", "今日上门"),
	TOMORROW("TOMORROW", "明日上门"),

	WAITE_HANDLE("WAITE_HANDLE", "待办"),
    HANDLED("HANDLED", "已办"),
    ;

	private final String mStatusCode;
	private final String mTitle;

	private RepairStatus(String pStatusCode, String pTitle){
		this.mStatusCode = pStatusCode;
		this.mTitle = pTitle;
	}

	public String getStatusCode(){
		return this.mStatusCode;
	}

	public String getTitle(){
		return this.mTitle;
	}

	/**
	 * Scans values() in declaration order. A null or unknown code matches nothing and yields ALL,
	 * which callers cannot tell apart from an explicit "".
	 */
	public static RepairStatus getByCode(String pCode){
		for(RepairStatus status : RepairStatus.values()){
			if(status.mStatusCode.equals(pCode)){
				return status;
			}
		}
		return ALL;
	}
	
}
