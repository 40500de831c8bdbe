package com.velmetia.site.entity;

/**
 * A visitor of a house (OwnersEntity.houseVisitList); no field of it is read.
 */
public class Visitor {
}
