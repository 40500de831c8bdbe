package com.velmetia.site.entity;

import java.util.List;

/**
 * The staff list of /common/crud/accountManage/query: {recordList:[WorkerInfo]}.
 */
public class WorkersInfoEntity {

    private List<WorkerInfo> recordList;

    public List<WorkerInfo> getRecordList() {
        return recordList;
    }
}
