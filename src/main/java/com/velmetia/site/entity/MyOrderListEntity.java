package com.velmetia.site.entity;

import java.util.List;

/**
 * A page of the order lists: {recordList:[MyOrderEntity]}.
 */
public class MyOrderListEntity {

    private List<MyOrderEntity> recordList;

    public List<MyOrderEntity> getRecordList() {
        return recordList;
    }
}
