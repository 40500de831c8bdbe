package com.velmetia.site.entity;

/**
 * A service found by the service search; no field of it is read.
 */
public class DabaiService {
}
