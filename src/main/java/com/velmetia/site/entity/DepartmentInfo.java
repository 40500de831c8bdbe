/*
 * Bean of one team record with a getter and setter for each field. Because it is Serializable,
 * every non-transient field, including the local isSelected flag, travels with the object when it
 * is passed as an extra.
 */
package com.velmetia.site.entity;

import java.io.Serializable;

/**
 * One team of /common/crud/team/query. Serializable: passed as the "department" extra.
 * isSelected is local only (like WorkerInfo), exposed as the bean property "selected".
 */
public class DepartmentInfo implements Serializable {

    private String teamId;
    private String teamName;
    private String createTime;
    /**
     * seq is kept as a String, so sorting by it would compare text ("10" before "9"), not numbers.
     */
    private String seq;
    private String siteId;
    /**
     * deleted and test are primitives, so a record that omits them reads false.
     */
    private boolean deleted;
    private boolean test;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    /**
     * A plain field, so it is serialized along with the server data; a selection mark set before
     * passing the object is still set on the receiving side.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
