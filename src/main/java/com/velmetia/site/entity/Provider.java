package com.velmetia.site.entity;

/**
 *服务商列表返回对象
 */
public class Provider {

	/** 服务商代码 */
	public String providerCode;
	/** 服务商名称 */
	public String providerName;
	/** 大区码 */
	public String dscd;
	/** 服务商服务范围 */
	public String providerZone;
	/** 服务商id */
	public String providerId;
	/** 服务商联系人 */
	public String contact;
	/** 服务商联系方式 */
	public String contactPhone;
	/** 服务商维修站简介 */
	public String providerRma;
}
