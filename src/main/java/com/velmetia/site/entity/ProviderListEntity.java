package com.velmetia.site.entity;

import java.util.List;

/**
 * 服务商列表返回对象的包装类
 */
public class ProviderListEntity {
	/** 服务商列表 */
	public List<Provider> recordList;
	/** 总数 */
	public int totalCount;
}
