/*
 * Bean with one String field per message category, named in upper case, plus a totalCount, each
 * reached through getters and setters.
 */
package com.velmetia.site.entity;

public class UnusedMsgInfo {

    /**
     * The upper-case field names carry into the accessor names, e.g. getSYS_MESSAGE_PERSONAL, so
     * renaming a field means renaming its getter and setter too.
     */
    private String SYS_MESSAGE_PERSONAL;
    private String COMMUNITY_BULLETIN;
    private String SYS_MESSAGE;
    private String NOTICE_BOARD;
    /**
     * totalCount is stored separately; nothing here sums the category fields into it, and any
     * value may be null.
     */
    private String totalCount;

    public String getSYS_MESSAGE_PERSONAL() {
        return SYS_MESSAGE_PERSONAL;
    }

    public void setSYS_MESSAGE_PERSONAL(String SYS_MESSAGE_PERSONAL) {
        this.SYS_MESSAGE_PERSONAL = SYS_MESSAGE_PERSONAL;
    }

    public String getCOMMUNITY_BULLETIN() {
        return COMMUNITY_BULLETIN;
    }

    public void setCOMMUNITY_BULLETIN(String COMMUNITY_BULLETIN) {
        this.COMMUNITY_BULLETIN = COMMUNITY_BULLETIN;
    }

    public String getSYS_MESSAGE() {
        return SYS_MESSAGE;
    }

    public void setSYS_MESSAGE(String SYS_MESSAGE) {
        this.SYS_MESSAGE = SYS_MESSAGE;
    }

    public String getNOTICE_BOARD() {
        return NOTICE_BOARD;
    }

    public void setNOTICE_BOARD(String NOTICE_BOARD) {
        this.NOTICE_BOARD = NOTICE_BOARD;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
