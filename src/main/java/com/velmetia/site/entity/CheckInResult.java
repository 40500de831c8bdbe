package com.velmetia.site.entity;

/**
 * Answer of a visitor check-in: the absolute URL of its H5 detail page.
 */
public class CheckInResult {

    private String detailUrl;

    public String getDetailUrl() {
        return detailUrl;
    }
}
