package com.velmetia.site.entity;

import java.io.Serializable;

/**
 * One repair, public-repair or complaint order of the order lists (element of MyOrderListEntity).
 * repairType holds the title (RepairType.getTitle()), status a RepairStatus code, serviceTime "start~end".
 * startTime and endTime are filled locally from serviceTime. Serializable: passed as the "orderInfo" extra.
 */
public class MyOrderEntity implements Serializable {

    private String orderId;
    private String repairId;
    private String repairType;
    private String repairType2;
    private String status;
    private String serviceTime;
    private String startTime;
    private String endTime;
    private String repairAddr;
    private String repairContact;
    private String repairPhone;
    private String repairTime;
    private String distributeType;
    private boolean hasForward;

    public String getOrderId() {
        return orderId;
    }

    public String getRepairId() {
        return repairId;
    }

    public String getRepairType() {
        return repairType;
    }

    public String getRepairType2() {
        return repairType2;
    }

    public String getStatus() {
        return status;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRepairAddr() {
        return repairAddr;
    }

    public String getRepairContact() {
        return repairContact;
    }

    public String getRepairPhone() {
        return repairPhone;
    }

    public String getRepairTime() {
        return repairTime;
    }

    public String getDistributeType() {
        return distributeType;
    }

    public boolean isHasForward() {
        return hasForward;
    }
}
