/*
 * Invitation data for a user: a code, an invited count and an exclusive flag.
 */
package com.velmetia.site.entity;

public class UserCenterEntity {

    public String invitationCode;
    public int invitedNum;
    public boolean isExclusive;

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public int getInvitedNum() {
        return invitedNum;
    }

    public void setInvitedNum(int invitedNum) {
        this.invitedNum = invitedNum;
    }

    /**
     * The boolean getter is named getIsExclusive rather than isExclusive(), to match
     * setIsExclusive. The fields are also public, so they can be read or written directly.
     */
    public boolean getIsExclusive() {
        return isExclusive;
    }

    public void setIsExclusive(boolean isExclusive) {
        this.isExclusive = isExclusive;
    }
}
