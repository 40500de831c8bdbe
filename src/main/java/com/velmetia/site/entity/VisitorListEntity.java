/*
 * Holds a list of VisitorInfo records and a separately stored total count.
 */
package com.velmetia.site.entity;

import java.util.List;

public class VisitorListEntity {

    public List<VisitorInfo> recordList;
    public int totalCount;
}
