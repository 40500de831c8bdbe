/*
 * Plain bean of order statistics held entirely as strings: for all orders, community complaint
 * orders, home repair orders and public repair orders it keeps a total, an evaluated count and an
 * unevaluated count, plus a site id and four time values. Every getter returns its field unchanged
 * and every setter stores its argument unchanged, so no field is parsed, checked or kept
 * consistent with another.
 */
package com.velmetia.site.entity.task;

public class OrderCount {
    /**
     * Held as text, so a value such as "12" is never turned into a number here, and a non-numeric
     * value is kept as given.
     */
    private String allOrderCount;
    /**
     * Nothing here requires evaluated plus unevaluated to equal the total; with a total of "10"
     * and an evaluated count of "4", the unevaluated field holds whatever was set, not "6".
     */
    private String allOrderEvaluatedCount;
    private String allOrderUnevaluatedCount;
    /**
     * Same three-count shape as the all-order fields, for complaint orders.
     */
    private String communityComplainOrderCount;
    private String communityComplainOrderEvaluatedCount;
    private String communityComplainOrderUnevaluatedCount;
    /**
     * Stored as plain text; no date format is enforced or parsed, and startTime is not checked to
     * fall before endTime.
     */
    private String endTime;
    /**
     * Home repair counts follow the same total, evaluated and unevaluated pattern.
     */
    private String homeRepairOrderCount;
    private String homeRepairOrderEvaluatedCount;
    private String homeRepairOrderUnevaluatedCount;
    /**
     * Public repair counts follow the same pattern; nothing here sums the three category totals
     * into allOrderCount.
     */
    private String publicRepairOrderCount;
    private String publicRepairOrderEvaluatedCount;
    private String publicRepairOrderUnevaluatedCount;
    /**
     * Stored as given, and null until setSiteId runs, like every other field.
     */
    private String siteId;
    private String startTime;
    /**
     * Kept apart from startTime, endTime and evaluateTime; this class encodes no relation among
     * these four values.
     */
    private String time;
    private String evaluateTime;

    public String getAllOrderCount() {
        return allOrderCount;
    }

    public void setAllOrderCount(String allOrderCount) {
        this.allOrderCount = allOrderCount;
    }

    public String getAllOrderEvaluatedCount() {
        return allOrderEvaluatedCount;
    }

    public void setAllOrderEvaluatedCount(String allOrderEvaluatedCount) {
        this.allOrderEvaluatedCount = allOrderEvaluatedCount;
    }

    public String getAllOrderUnevaluatedCount() {
        return allOrderUnevaluatedCount;
    }

    public void setAllOrderUnevaluatedCount(String allOrderUnevaluatedCount) {
        this.allOrderUnevaluatedCount = allOrderUnevaluatedCount;
    }

    public String getCommunityComplainOrderCount() {
        return communityComplainOrderCount;
    }

    public void setCommunityComplainOrderCount(String communityComplainOrderCount) {
        this.communityComplainOrderCount = communityComplainOrderCount;
    }

    public String getCommunityComplainOrderEvaluatedCount() {
        return communityComplainOrderEvaluatedCount;
    }

    public void setCommunityComplainOrderEvaluatedCount(String communityComplainOrderEvaluatedCount) {
        this.communityComplainOrderEvaluatedCount = communityComplainOrderEvaluatedCount;
    }

    public String getCommunityComplainOrderUnevaluatedCount() {
        return communityComplainOrderUnevaluatedCount;
    }

    public void setCommunityComplainOrderUnevaluatedCount(String communityComplainOrderUnevaluatedCount) {
        this.communityComplainOrderUnevaluatedCount = communityComplainOrderUnevaluatedCount;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getHomeRepairOrderCount() {
        return homeRepairOrderCount;
    }

    public void setHomeRepairOrderCount(String homeRepairOrderCount) {
        this.homeRepairOrderCount = homeRepairOrderCount;
    }

    public String getHomeRepairOrderEvaluatedCount() {
        return homeRepairOrderEvaluatedCount;
    }

    public void setHomeRepairOrderEvaluatedCount(String homeRepairOrderEvaluatedCount) {
        this.homeRepairOrderEvaluatedCount = homeRepairOrderEvaluatedCount;
    }

    public String getHomeRepairOrderUnevaluatedCount() {
        return homeRepairOrderUnevaluatedCount;
    }

    public void setHomeRepairOrderUnevaluatedCount(String homeRepairOrderUnevaluatedCount) {
        this.homeRepairOrderUnevaluatedCount = homeRepairOrderUnevaluatedCount;
    }

    public String getPublicRepairOrderCount() {
        return publicRepairOrderCount;
    }

    public void setPublicRepairOrderCount(String publicRepairOrderCount) {
        this.publicRepairOrderCount = publicRepairOrderCount;
    }

    public String getPublicRepairOrderEvaluatedCount() {
        return publicRepairOrderEvaluatedCount;
    }

    public void setPublicRepairOrderEvaluatedCount(String publicRepairOrderEvaluatedCount) {
        this.publicRepairOrderEvaluatedCount = publicRepairOrderEvaluatedCount;
    }

    public String getPublicRepairOrderUnevaluatedCount() {
        return publicRepairOrderUnevaluatedCount;
    }

    public void setPublicRepairOrderUnevaluatedCount(String publicRepairOrderUnevaluatedCount) {
        this.publicRepairOrderUnevaluatedCount = publicRepairOrderUnevaluatedCount;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEvaluateTime() {
        return evaluateTime;
    }

    public void setEvaluateTime(String evaluateTime) {
        this.evaluateTime = evaluateTime;
    }
}
