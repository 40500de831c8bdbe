package com.velmetia.site.entity;

/**
 * A pay channel of PayChannelEntity; no field of it is read.
 */
public class PayChannelInfo {
}
