/*
 * Serializable team member record with contact, link and like data. respposition and respPosition
 * are two separate fields that differ only in letter case.
 */
package com.velmetia.site.entity;

import java.io.Serializable;

public class TeamMember implements Serializable{
    public String url;
    public String filterStr;
    public String extUrl;
    public String responserId;
    public String respName;
    public String respPhone;
    public String respposition;
    public String respPosition;
    public boolean isClickLike;
    public int numberOfLike;
    public String teamName;
}
