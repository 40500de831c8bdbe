/*
 * Pairs an express company's name with its id, both as public strings.
 */
package com.velmetia.site.entity;

public class Express {

    public String expressName;
    public String expressId;
}
