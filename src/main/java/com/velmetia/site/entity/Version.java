/*
 * Read-only description of the latest release. Only versionCode is numeric, so it is the field
 * that can be compared with an installed code; every other field is text and null when absent.
 */
package com.velmetia.site.entity;

/**
 * The latest app version. updatePlan is NOT_PROMPT_UPDATE, FORCE_UPDATE or another plan.
 */
public class Version {

    private String updatePlan;
    /**
     * Primitive int, so a response without this key gives 0.
     */
    private int versionCode;
    private String versionName;
    private String fileSize;
    private String description;
    private String downloadUrl;

    public String getUpdatePlan() {
        return updatePlan;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
