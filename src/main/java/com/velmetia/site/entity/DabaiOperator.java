/*
 * Model of the operator: identity, site and city, status, invitation data, site fee settings and
 * the communities served. Gson fills communitys by its SerializedName key. Permissions arrive as
 * one appMenu string, and hasAppMenu checks whether an AppMenuItemType's code occurs in it as a
 * standalone token.
 */
package com.velmetia.site.entity;

import com.google.gson.annotations.SerializedName;
import com.velmetia.site.util.StringUtils;

import java.util.List;
import java.util.regex.Pattern;

public class DabaiOperator {

    public String operatorId;
    public String siteId;
    public String providerName;
    public String operatorName;
    public String operatorPhone;
    public String operatorType;
    /**
     * All menu codes in one string; hasAppMenu searches it, so any character other than a letter,
     * digit or underscore works as the separator between codes.
     */
    public String appMenu;
    public String cityId;
    public String cityName;
    public String status;	//用户状态  ENABLED-启用 DISABLE-禁用 RECRUITMENT-招募专干
    public String statusInfo;//用户状态描述
    public String invitationCode;//邀请码
    public int InvitedNum;//邀请人数

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public int getInvitedNum() {
        return InvitedNum;
    }

    public void setInvitedNum(int invitedNum) {
        InvitedNum = invitedNum;
    }

    /**
     * 判断是否有指定的app功能权限
     */
    public boolean hasAppMenu(AppMenuItemType pMenuType) {
        // A blank appMenu grants nothing. The code must appear in appMenu as a whole item, so
        // GET_ORDER does not match inside ALREADY_GET_ORDER.
        return !StringUtils.isBlank(appMenu) && Pattern.compile("(?<![A-Za-z0-9_])"
                + Pattern.quote(pMenuType.getCode()) + "(?![A-Za-z0-9_])").matcher(appMenu).find();
    }

    /**
     * Fee settings for the operator's site; null until set.
     */
    public DabaiSiteSysConfig mDabaiSiteConfig;
    /**
     * Defaults to false until set.
     */
    public boolean needSendSms;

    /**
     * Permission codes. Each constant wraps the code string that appears in appMenu, and
     * hasAppMenu matches that code, not the constant name. Example: with appMenu "SIGN,HOME_PAY",
     * PACKAGE_DONE (SIGN) and PAYMENT_GATHERING (HOME_PAY) are granted, and PACKAGE_SELF_PICKUP is
     * not.
     */
    public enum AppMenuItemType {
        PACKAGE_CHECKIN("EXPRESS_DELIVERY"),    // 快递入库
        PACKAGE_TAKE_ORDER("GET_ORDER"),        // 取件工单
        PACKAGE_MINE("ALREADY_GET_ORDER"),           // 我取走的
        PACKAGE_DONE("SIGN"),                    // 签收关闭
        PACKAGE_LIST("PACKAGES_LIST"),              // 我的快递包裹
        PACKAGE_SELF_PICKUP("SELF_PICKUP"),   // 业主自己寄/取件
        POST_ANNOUCEMENT("TODO"),       // 信件人人人的发公告
        PACKAGE_USER_INFO_EDIT("SUPPLEMENTARY_INFORMATION"),    // 补充信息
        GENERAL_PAY("GENERAL_COLLECTION"),                      // 生成缴费单
        F2F_GATHERING("CHECK_CODE_PAY"),                 // 乐天派收费
        PAYMENT_GATHERING("HOME_PAY"),            // 在线缴费
        SERVICE_LIST("SERVICE_LIST"),                            // 服务列表
        ;

        /**
         * Set once in the constructor and never reassigned.
         */
        private String mCode;

        AppMenuItemType(String pCode) {
            mCode = pCode;
        }

        public String getCode() {
            return mCode;
        }
    }

    /**
     * Communities served, filled from the communitys key; null if that key is absent.
     */
    @SerializedName("communitys")
    private List<CommunitysBean> mCommunitys;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public boolean isNeedSendSms() {
        return needSendSms;
    }

    public void setNeedSendSms(boolean needSendSms) {
        this.needSendSms = needSendSms;
    }

    /**
     * Returns the stored list itself, so changes made by the caller affect this operator.
     */
    public List<CommunitysBean> getCommunitys() {
        return mCommunitys;
    }

    public void setCommunitys(List<CommunitysBean> communitys) {
        mCommunitys = communitys;
    }

    /**
     * Leaves out status, statusInfo, the invitation fields and needSendSms, so output built from
     * it does not show them.
     */
    @Override
    public String toString() {
        return "DabaiOperator{" +
                "operatorId='" + operatorId + '\'' +
                ", siteId='" + siteId + '\'' +
                ", providerName='" + providerName + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", operatorPhone='" + operatorPhone + '\'' +
                ", operatorType='" + operatorType + '\'' +
                ", appMenu='" + appMenu + '\'' +
                ", cityId='" + cityId + '\'' +
                ", cityName='" + cityName + '\'' +
                ", mDabaiSiteConfig=" + mDabaiSiteConfig +
                ", mCommunitys=" + mCommunitys +
                '}';
    }

    /**
     * One entry of the communitys array: a community id and a display name, both strings.
     */
    public static class CommunitysBean {
        @SerializedName("communityId")
        private String mCommunityId;
        @SerializedName("communityName")
        private String mCommunityName;

        public String getCommunityId() {
            return mCommunityId;
        }

        public void setCommunityId(String communityId) {
            mCommunityId = communityId;
        }

        public String getCommunityName() {
            return mCommunityName;
        }

        public void setCommunityName(String communityName) {
            mCommunityName = communityName;
        }

        @Override
        public String toString() {
            return "CommunitysBean{" +
                    "mCommunityId='" + mCommunityId + '\'' +
                    ", mCommunityName='" + mCommunityName + '\'' +
                    '}';
        }
    }
}
