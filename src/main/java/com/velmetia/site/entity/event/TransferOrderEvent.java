/*
 * Serializable bean pairing a complaint id with a transfer type; both start null and are set
 * through the setters.
 */
package com.velmetia.site.entity.event;

import java.io.Serializable;

public class TransferOrderEvent implements Serializable {
    /**
     * Candidate values for transferType; setTransferType accepts any string and does not check it
     * against these three constants.
     */
    public static final String TYPE_HOME = "home";
    public static final String TYPE_PUBLIC = "public";
    public static final String TYPE_CPL = "complain";

    private String communityComplaintId;
    private String transferType;

    public String getCommunityComplaintId() {
        return communityComplaintId;
    }

    public void setCommunityComplaintId(String communityComplaintId) {
        this.communityComplaintId = communityComplaintId;
    }

    public String getTransferType() {
        return transferType;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }
}
