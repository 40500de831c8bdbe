/*
 * A mutable bean: each setter stores its argument unchanged with no checks, and each getter
 * returns the stored value, so an instance carries whatever was set last.
 */
package com.velmetia.site.Api.ApiUtils;

/**
 * Device and app facts sent with every door-lock request (built by TrackingUtils).
 */
public class TrackingInfo {

    /**
     * Every field keeps its default until its setter runs: null for the strings and 0 for
     * timeStamp.
     */
    private String deviceId;
    private long timeStamp;
    private String version;
    private String os;
    private String service;
    private String osVersion;
    private String deviceName;
    private String imsi;
    /**
     * Screen sizes are held as strings, not numbers, so whatever text the setter receives is kept
     * exactly as given.
     */
    private String screenWidth;
    private String screenHeight;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }
}
