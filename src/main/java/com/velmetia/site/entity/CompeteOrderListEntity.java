package com.velmetia.site.entity;

import java.util.List;

/**
 * A page of the grab-order list: {recordList:[CompeteOrderEntity]}.
 */
public class CompeteOrderListEntity {

    private List<CompeteOrderEntity> recordList;

    public List<CompeteOrderEntity> getRecordList() {
        return recordList;
    }
}
