/*
 * Lists parcel states, each pairing a stored value string with a Chinese title.
 */
package com.velmetia.site.entity;

public enum PackageStatus {
    STORAGE("STORAGE", "已入库"),
    APPOINTMENT("APPOINTMENT", "已预约"),
    TAKEN("TAKEN", "已领单"),
    SIGNED("SIGNED", "已签收"),
    READLY_TO_UNTREAD("READLY_TO_UNTREAD", "准备退回"),
    UNTREAD("UNTREAD", "已退回");

    private String mValue;
    private String mTitle;

    PackageStatus(String pValue, String pTitle) {
        this.mValue = pValue;
        this.mTitle = pTitle;
    }

    public String getValue() {
        return mValue;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Scans values() in declaration order. An unmatched value, including null or different letter
     * case, returns null, so callers must handle null before switching on the result, since a
     * switch on a null enum throws NullPointerException.
     */
    public static PackageStatus getByValue(String pValue) {
        for (PackageStatus packageStatus : values()) {
            if (packageStatus.getValue().equals(pValue)) {
                return packageStatus;
            }
        }
        return null;
    }
}
