/*
 * Holds an apply-check id and a repair type as strings; no constructor takes them, so both stay
 * null until their setters run.
 */
package com.velmetia.site.entity.event;

public class PublicRepaireEvent {
    private String applyCheckId;
    private String repairType;

    public String getApplyCheckId() {
        return applyCheckId;
    }

    public void setApplyCheckId(String applyCheckId) {
        this.applyCheckId = applyCheckId;
    }

    public String getRepairType() {
        return repairType;
    }

    public void setRepairType(String repairType) {
        this.repairType = repairType;
    }
}
