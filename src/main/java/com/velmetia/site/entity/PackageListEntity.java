/*
 * Wraps one page of PackageListItem records with the overall record count.
 */
package com.velmetia.site.entity;

import java.util.List;

public class PackageListEntity {

	public List<PackageListItem> recordList;
	public int totalCount;
}
