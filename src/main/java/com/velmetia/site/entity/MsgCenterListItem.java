/*
 * Serializable message center entry holding ids, title, creation time, action URL, tag text and a
 * top time, all as strings, plus an isUsed flag. Every field is private and is reached through
 * accessors.
 */
package com.velmetia.site.entity;

import java.io.Serializable;

public class MsgCenterListItem implements Serializable {

    /**
     * Starts true, so a new item counts as used until setUsed(false) is called.
     */
    private boolean isUsed = true;

    private String msgPushRecordId;
    private String messageId;
    private String title;
    private String createTimeStr;
    private String actionUrl;
    private String tagDesc;
    private String topTime;

    /**
     * The getter keeps the field's name isUsed, while the setter is setUsed; together they form
     * the bean-style pair for a property called used.
     */
    public boolean isUsed() {
        return isUsed;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }

    public String getMsgPushRecordId() {
        return msgPushRecordId;
    }

    public void setMsgPushRecordId(String msgPushRecordId) {
        this.msgPushRecordId = msgPushRecordId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getTagDesc() {
        return tagDesc;
    }

    public void setTagDesc(String tagDesc) {
        this.tagDesc = tagDesc;
    }

    public String getTopTime() {
        return topTime;
    }

    public void setTopTime(String topTime) {
        this.topTime = topTime;
    }
}
