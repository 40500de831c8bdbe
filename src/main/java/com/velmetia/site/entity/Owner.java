package com.velmetia.site.entity;

/**
 * An owner, tenant or family member of a house (OwnersEntity lists).
 */
public class Owner {

    private String userName;
    private String userPhone;

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }
}
