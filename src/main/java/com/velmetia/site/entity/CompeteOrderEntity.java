package com.velmetia.site.entity;

/**
 * One order of the grab-order list (element of CompeteOrderListEntity): the same keys as MyOrderEntity.
 */
public class CompeteOrderEntity extends MyOrderEntity {
}
