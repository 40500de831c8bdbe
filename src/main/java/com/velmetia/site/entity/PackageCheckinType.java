/*
 * Maps check-in type codes sent as strings to constants with Chinese titles. The constant names
 * differ from their stored values; for example NORMAL_CHECKIN holds SELF_PUCKUP_STORAGE.
 */
package com.velmetia.site.entity;

public enum PackageCheckinType {
    BLIND_CHECKIN("FIRST_STORAGE", "盲送入库"),
    BLIND_FAIL_CHECKIN("DELIVER_FAIL_STORAGE", "盲送派送失败入库"),
    NORMAL_CHECKIN("SELF_PUCKUP_STORAGE", "自提入库"),
    RETURN_CHECKIN("BACK_STORAGE", "退回快递");

    private String mValue;
    private String mTitle;

    PackageCheckinType(String pValue, String pTitle) {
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
     * Compares against the stored value, not name(), so getByValue("NORMAL_CHECKIN") returns null;
     * unknown or null input also gives null.
     */
    public static PackageCheckinType getByValue(String pValue) {
        for (PackageCheckinType packageCheckinType : values()) {
            if (packageCheckinType.getValue().equals(pValue)) {
                return packageCheckinType;
            }
        }
        return null;
    }
}
