package com.velmetia.site.entity;

import java.util.List;

/**
 * A page of entry slips: {recordList:[DischargedOrder]}.
 */
public class DischardgedListResult {

    private List<DischargedOrder> recordList;

    public List<DischargedOrder> getRecordList() {
        return recordList;
    }
}
