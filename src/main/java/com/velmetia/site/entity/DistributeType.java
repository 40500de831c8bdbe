/*
 * Two order distribution kinds, each with a code and a display title, plus lookups by either one.
 */
package com.velmetia.site.entity;

/**
 * 派单类型
 */
public enum DistributeType {

    SEND_ORDER("SEND_ORDER", "派单订单"),        // 订单列表
    SNAG_ORDER("SNAG_ORDER", "抢单订单"),        // 公共订单
    ;

    private final String mTypeCode;
    private final String mTitle;

    DistributeType(String pTypeCode, String pTitle) {
        mTypeCode = pTypeCode;
        mTitle = pTitle;
    }

    public String getTypeCode() {
        return mTypeCode;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Exact, case-sensitive match on the code; an unknown or null code falls back to SEND_ORDER
     * rather than failing.
     */
    public static DistributeType getByCode(String pCode) {
        for (DistributeType type : values()) {
            if (type.mTypeCode.equals(pCode)) {
                return type;
            }
        }
        return SEND_ORDER;
    }

    /**
     * Uses the same fallback for titles, so an unmatched title also yields SEND_ORDER and cannot
     * be told apart from the real send-order title.
     */
    public static DistributeType getByTitle(String pTitle) {
        for (DistributeType type : values()) {
            if (type.mTitle.equals(pTitle)) {
                return type;
            }
        }
        return SEND_ORDER;
    }
}
