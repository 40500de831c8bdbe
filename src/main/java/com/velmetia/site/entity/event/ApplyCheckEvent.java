/*
 * Carries one complaint id as a serializable bean; no constructor takes the id, so it stays null
 * until setCommunityComplaintId runs.
 */
package com.velmetia.site.entity.event;

import java.io.Serializable;

public class ApplyCheckEvent implements Serializable{
    private String communityComplaintId;

    public String getCommunityComplaintId() {
        return communityComplaintId;
    }

    public void setCommunityComplaintId(String communityComplaintId) {
        this.communityComplaintId = communityComplaintId;
    }
}
