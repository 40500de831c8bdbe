package com.velmetia.site.entity.event;

/**
 * 自取快递
 */
public class SelfPickupDataUpdateEvent {
}
