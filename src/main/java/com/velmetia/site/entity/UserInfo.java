/*
 * Plain holder of a user's phone, room and free-text remarks.
 */
package com.velmetia.site.entity;

public class UserInfo {

    public String userPhone;
    public String userRoom;
    public String remarks;
}
