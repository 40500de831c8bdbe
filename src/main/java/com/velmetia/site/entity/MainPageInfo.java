/*
 * Two counters for the main page; both default to 0 when unset.
 */
package com.velmetia.site.entity;

public class MainPageInfo {

    /** 正在处理的订单总数 */
    public int orderCount;

    /** 未领取/派送的快递数量 */
    public int pkReceiceCount;
}
