package com.velmetia.site.entity;

/**
 * One uploaded lock-record batch: device, time, uploader and record count.
 */
public class OpenDoorRecordItem {

    private String devicename;
    private String createtime;
    private String creator;
    private String quantity;

    public String getDevicename() {
        return devicename;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getCreator() {
        return creator;
    }

    public String getQuantity() {
        return quantity;
    }
}
