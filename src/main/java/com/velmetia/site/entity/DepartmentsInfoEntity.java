/*
 * Wrapper around the team list. recordList stays null when absent and is replaced as a whole by
 * setRecordList.
 */
package com.velmetia.site.entity;

import java.util.List;

/**
 * The team list: {recordList:[DepartmentInfo]}.
 */
public class DepartmentsInfoEntity {

    private List<DepartmentInfo> recordList;

    public List<DepartmentInfo> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<DepartmentInfo> recordList) {
        this.recordList = recordList;
    }
}
