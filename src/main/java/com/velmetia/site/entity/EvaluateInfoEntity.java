/*
 * Evaluation summary with four separate StarInfo lists, one overall and three for complaint or
 * repair kinds, plus a list of OrderCount entries. The accessors hand out and take the list
 * references directly, with no copies or null checks.
 */
package com.velmetia.site.entity;

import com.velmetia.site.entity.task.OrderCount;

import java.util.List;

public class EvaluateInfoEntity {

    /**
     * Each list stands alone; nothing here keeps allStars consistent with the three per-kind
     * lists.
     */
    private List<StarInfo> communityComplainStars;
    private List<StarInfo> allStars;
    private List<StarInfo> homeRepairStars;
    private List<StarInfo> publicRepairStars;
    /**
     * Counts arrive as a list of OrderCount entries, not as a single number.
     */
    private List<OrderCount> orderCount;

    public List<StarInfo> getCommunityComplainStars() {
        return communityComplainStars;
    }

    public void setCommunityComplainStars(List<StarInfo> communityComplainStars) {
        this.communityComplainStars = communityComplainStars;
    }

    public List<StarInfo> getAllStars() {
        return allStars;
    }

    public void setAllStars(List<StarInfo> allStars) {
        this.allStars = allStars;
    }

    public List<StarInfo> getHomeRepairStars() {
        return homeRepairStars;
    }

    public void setHomeRepairStars(List<StarInfo> homeRepairStars) {
        this.homeRepairStars = homeRepairStars;
    }

    public List<StarInfo> getPublicRepairStars() {
        return publicRepairStars;
    }

    public void setPublicRepairStars(List<StarInfo> publicRepairStars) {
        this.publicRepairStars = publicRepairStars;
    }

    public List<OrderCount> getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(List<OrderCount> orderCount) {
        this.orderCount = orderCount;
    }
}
