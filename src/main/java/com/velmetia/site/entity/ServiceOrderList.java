/*
 * Deprecated holder pairing a total count with a list of ServiceOrderItem records.
 */
package com.velmetia.site.entity;

import java.util.List;

@Deprecated
public class ServiceOrderList {
    public int totalCount;
    public List<ServiceOrderItem> recordList;
}
