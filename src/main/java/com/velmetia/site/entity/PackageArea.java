/*
 * Plain record of a storage partition id, area name and area type, all strings.
 */
package com.velmetia.site.entity;

public class PackageArea {
	public String partitionId;
	public String areaName;
	public String areaType;
}
