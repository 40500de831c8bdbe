/*
 * Serializable service category with a code, a name and a count; the CODE_ constants hold four
 * code strings.
 */
package com.velmetia.site.entity;

import java.io.Serializable;

public class ServiceType implements Serializable {

	public static final String CODE_PKG_RECEIVE = "PKG_RECEIVE";
	public static final String CODE_PKG_SEND = "PKG_SEND";
	public static final String CODE_WATER_DELIVER = "WATER_DELIVER";
	public static final String CODE_COMMON_ORDER = "COMMON_ORDER";

	public String serviceCode;
	public String serviceName;
	public int serviceNum;

	/**
	 * Builds a new instance on each call with the PKG_RECEIVE code and its name; serviceNum stays
	 * at its default of 0.
	 */
	public static ServiceType getDefaultType(){
		ServiceType defType = new ServiceType();
		defType.serviceCode = CODE_PKG_RECEIVE;
		defType.serviceName = "快递代收";
		return defType;
	}

}
