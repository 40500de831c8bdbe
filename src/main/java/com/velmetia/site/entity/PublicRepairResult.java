package com.velmetia.site.entity;

/**
 * Answer of a public-repair report: the page to open (may hold [login]/[version]).
 */
public class PublicRepairResult {

    private String url;

    public String getUrl() {
        return url;
    }
}
