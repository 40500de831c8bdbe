package com.velmetia.site.entity;

/**
 * 领单开关对象
 */
public class PkgTakenSwitcherItem {
    /** 响应人id */
    public String responserId;
    /** 响应人名 */
    public String responserName;
    /** 已接单量 */
    public int takenCount;
}
