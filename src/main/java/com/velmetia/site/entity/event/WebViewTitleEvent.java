package com.velmetia.site.entity.event;

/**
 * Posted by the JS bridge when the page sets its title.
 */
public class WebViewTitleEvent {

    private String title;

    public WebViewTitleEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
