/*
 * Maps the sign-type strings SELF_SIGN and OTHER_SIGN to constants.
 */
package com.velmetia.site.entity;

public enum PackageSignType {
    SELF("SELF_SIGN"),
    OTHER("OTHER_SIGN");

    private String mValue;

    PackageSignType(String pValue) {
        this.mValue = pValue;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Returns null for unknown or null input, because equals never matches null.
     */
    public static PackageSignType getByValue(String pValue) {
        for (PackageSignType packageSignType : values()) {
            if (packageSignType.getValue().equals(pValue)) {
                return packageSignType;
            }
        }
        return null;
    }
}
