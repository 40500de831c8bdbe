/*
 * Plain holder of a member's id, type string and name.
 */
package com.velmetia.site.entity;

public class UserMemberInfo {

    public String memberId;
    public String memberType;
    public String name;
}
