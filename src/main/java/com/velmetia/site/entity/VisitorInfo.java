package com.velmetia.site.entity;

/**
 * One visit record. status is VISIT_IN or VISIT_END; detailUrl is an absolute H5 URL.
 */
public class VisitorInfo {

    private String visitorName;
    private String visitorPhone;
    private String status;
    private String detailUrl;

    public String getVisitorName() {
        return visitorName;
    }

    public String getVisitorPhone() {
        return visitorPhone;
    }

    public String getStatus() {
        return status;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
