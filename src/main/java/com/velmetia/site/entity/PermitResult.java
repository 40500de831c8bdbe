/*
 * Holds a single detail URL string in one public field.
 */
package com.velmetia.site.entity;

public class PermitResult
{
    public String detailUrl;
}
