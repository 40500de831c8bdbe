/*
 * Groups a house's owner, tenant and family lists of Owner with a list of Visitor, all as public
 * fields.
 */
package com.velmetia.site.entity;

import java.util.List;

public class OwnersEntity {

	public List<Owner> houseOwnerList;
	public List<Owner> houseTenantList;
	public List<Owner> houseFamilyList;
	public List<Visitor> houseVisitList;
}
