/*
 * Carries a pay order id, community id and sum as strings set at construction; the sum stays text
 * and is never parsed.
 */
package com.velmetia.site.entity.event;

public class ServiceOrderScanPayEvent {
    public String mPayOrderId;
    public String mCommunityId;
    public String mSummoney;

    public ServiceOrderScanPayEvent(String pPayOrderId, String pCommunityId, String pSummoney) {
        mPayOrderId = pPayOrderId;
        mCommunityId = pCommunityId;
        mSummoney = pSummoney;
    }
}
