package com.velmetia.site.entity;

/**
 * Detail of a repair order; only its status is read.
 */
public class OrderDetail {

    private String repairStatus;

    public String getRepairStatus() {
        return repairStatus;
    }
}
