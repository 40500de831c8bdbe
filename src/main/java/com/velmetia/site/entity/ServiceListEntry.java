/*
 * Holds a list of ServiceNewItem records alongside an int totalCount that is not derived from the
 * list.
 */
package com.velmetia.site.entity;

import java.util.List;

public class ServiceListEntry {
    public List<ServiceNewItem> recordList;
    public int totalCount;
}
