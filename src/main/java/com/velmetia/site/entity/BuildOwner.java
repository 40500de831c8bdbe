/*
 * Mutable holder of four string fields, each with a plain getter and setter. No field is checked,
 * so any of them is null until it is set.
 */
package com.velmetia.site.entity;

/**
 * An owner (or other certified user) of a house.
 */
public class BuildOwner {

    private String houseId;
    private String houseUserId;
    private String userName;
    private String userPhone;

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getHouseUserId() {
        return houseUserId;
    }

    public void setHouseUserId(String houseUserId) {
        this.houseUserId = houseUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
}
