package com.velmetia.site.entity;

import java.util.List;

/**
 * A page of uploaded lock-record batches: {recordList:[OpenDoorRecordItem]}.
 */
public class OpenDoorRecord {

    private List<OpenDoorRecordItem> recordList;

    public List<OpenDoorRecordItem> getRecordList() {
        return recordList;
    }
}
