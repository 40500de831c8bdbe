/*
 * Holds a page of ParkOrderListItem records; the paging figures are kept as unparsed strings.
 */
package com.velmetia.site.entity;

import java.util.List;

public class ParkOrderListEntity {

    public String currentPage;
    public String numPerPage;
    public String totalCount;

    public List<ParkOrderListItem> recordList;

}
