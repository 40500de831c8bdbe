package com.velmetia.site.entity;

/**
 * The key application of an open-door entry (houseKeyApplyDto); no field of it is read.
 */
public class HouseKeyApply {
}
