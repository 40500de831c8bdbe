/*
 * Enumerates order states, each pairing a code string with a Chinese display label, and offers two
 * linear lookups that turn either form back into a constant. The type is marked @Deprecated, so
 * code that uses it gets compiler warnings.
 */
package com.velmetia.site.entity;

@Deprecated
public enum OrderStatus {
     DABAIAPPOINT("DABAIAPPOINT", "大白预约")
    ,APPOINTANDPAY("APPOINTANDPAY", "预约已支付")
    ,SERVICERAPPOINT("SERVICERAPPOINT", "服务商预约")
    ,SERVICECOMPLETE("SERVICECOMPLETE","服务完成")
    ,WAITFORPAY("WAITFORPAY","待支付")
    ,PAID("PAID", "已支付")
    , MERCHANT_RECEIVE("MERCHANT_RECEIVE", "商家已收款")
    , PAD_FAIL("PAD_FAIL", "支付失败")
    , CANCEL("CANCEL", "已取消")
    , COMPLETE("COMPLETE", "已完成")
    , REFUND("REFUND", "已退款");

    private final String mStatusCode;
    private final String mStatusString;

    OrderStatus(String pStatusCode, String pStatusString) {
        this.mStatusCode = pStatusCode;
        this.mStatusString = pStatusString;
    }

    public String getStatusCode() {
        return mStatusCode;
    }

    public String getStatusString() {
        return mStatusString;
    }

    /**
     * Scans values() in declaration order and compares codes with equals; unknown text and null
     * input both return null, since equals(null) is false.
     */
    public static OrderStatus getByCode(String pStatusCode) {
        for (OrderStatus orderStatus : values()) {
            if (orderStatus.mStatusCode.equals(pStatusCode)) {
                return orderStatus;
            }
        }
        return null;
    }

    /**
     * Matches the display label exactly, so a label with extra spaces or in another language
     * yields null.
     */
    public static OrderStatus getByStatusString(String pStatusString) {
        for (OrderStatus orderStatus : values()) {
            if (orderStatus.mStatusString.equals(pStatusString)) {
                return orderStatus;
            }
        }
        return null;
    }
}
