/*
 * Read-only view of one entry slip: there are no setters, so the fields get their values only when
 * the object is filled from the response, and stay null for absent keys.
 */
package com.velmetia.site.entity;

/**
 * One goods-pass entry slip. status is CHECK_DONE or HAS_USED.
 */
public class DischargedOrder {

    private String entrySlipId;
    private String applyerName;
    private String applyerPhone;
    private String status;
    /**
     * Both times stay in the server's text form; nothing here parses them.
     */
    private String checkTime;
    private String operatorTime;

    public String getEntrySlipId() {
        return entrySlipId;
    }

    public String getApplyerName() {
        return applyerName;
    }

    public String getApplyerPhone() {
        return applyerPhone;
    }

    public String getStatus() {
        return status;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getOperatorTime() {
        return operatorTime;
    }
}
