package com.velmetia.site.entity;

import java.io.Serializable;

/**
 * Serializable bean describing one worker: identity and login fields, team and provider links,
 * rating and like figures, and a selection flag, each reached through getters and setters. Every
 * value except the flag is a String, so the code that reads numbers or lock states must parse
 * them.
 */
public class WorkerInfo implements Serializable{

    /**
     * accountLock is a String rather than a boolean, so its meaning rests on whatever values the
     * producer writes; nothing here checks them.
     */
    private String accountLock;
    /**
     * average, numberOfLike and scoreNumber are Strings. Any arithmetic or numeric sort on them
     * needs parsing first, which fails on null or non-numeric text.
     */
    private String average;
    private String invitationCode;
    private String numberOfLike;
    private String providerId;
    private String respLogin;
    private String respLoginPsw;
    private String respName;
    private String respPhone;
    private String respPosition;
    private String respRight;
    private String responserId;
    private String scoreNumber;
    /**
     * seq is a String too, so sorting by it compares text, e.g. "10" sorts before "9".
     */
    private String seq;
    private String teamId;

    /**
     * isSelected is the only primitive field, so it defaults to false and is never null.
     */
    private boolean isSelected;

    public String getAccountLock() {
        return accountLock;
    }

    public void setAccountLock(String accountLock) {
        this.accountLock = accountLock;
    }

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getNumberOfLike() {
        return numberOfLike;
    }

    public void setNumberOfLike(String numberOfLike) {
        this.numberOfLike = numberOfLike;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getRespLogin() {
        return respLogin;
    }

    public void setRespLogin(String respLogin) {
        this.respLogin = respLogin;
    }

    public String getRespLoginPsw() {
        return respLoginPsw;
    }

    public void setRespLoginPsw(String respLoginPsw) {
        this.respLoginPsw = respLoginPsw;
    }

    public String getRespName() {
        return respName;
    }

    public void setRespName(String respName) {
        this.respName = respName;
    }

    public String getRespPhone() {
        return respPhone;
    }

    public void setRespPhone(String respPhone) {
        this.respPhone = respPhone;
    }

    public String getRespPosition() {
        return respPosition;
    }

    public void setRespPosition(String respPosition) {
        this.respPosition = respPosition;
    }

    public String getRespRight() {
        return respRight;
    }

    public void setRespRight(String respRight) {
        this.respRight = respRight;
    }

    public String getResponserId() {
        return responserId;
    }

    public void setResponserId(String responserId) {
        this.responserId = responserId;
    }

    public String getScoreNumber() {
        return scoreNumber;
    }

    public void setScoreNumber(String scoreNumber) {
        this.scoreNumber = scoreNumber;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    /**
     * Because the boolean field is named isSelected, the accessors take the JavaBeans boolean form
     * isSelected and setSelected. Bean-based mappers therefore see the property as selected, not
     * isSelected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
