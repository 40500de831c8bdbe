/*
 * Site fee settings held as strings, so any arithmetic with them must parse them first.
 */
package com.velmetia.site.entity;

public class DabaiSiteSysConfig {

    public String sysConfigId;
    public String siteId;
    public String deliveryFee;	//派送费
    public String dailyKeepFee;	//日保管费
    public String freeKeepDays;	//免费保管天数
}
