package com.velmetia.site.entity;

/**
 * One order of the grab-order list (element of CompeteOrderListEntity); same keys as MyOrderEntity.
 */
public class CompeteOrderEntity {

    private String orderId;
    private String repairId;
    private String repairType;
    private String repairType2;
    private String status;
    private String repairAddr;
    private String repairContact;
    private String repairPhone;
    private String repairTime;
    private String serviceTime;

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

    public String getServiceTime() {
        return serviceTime;
    }
}
