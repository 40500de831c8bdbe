/*
 * Serializable team record; memberCount is its own field and is not computed from the members
 * list.
 */
package com.velmetia.site.entity;

import java.io.Serializable;
import java.util.List;

public class TeamInfo implements Serializable{

    public String siteId;
    public String teamId;
    public String teamName;
    public int memberCount;
    public List<TeamMember> members;
}
