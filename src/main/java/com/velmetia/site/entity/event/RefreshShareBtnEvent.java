package com.velmetia.site.entity.event;

/**
 * Shows or hides the share button of a web page, with what is shared (title, text, link, image).
 */
public class RefreshShareBtnEvent {

    private boolean visible;
    private String title;
    private String content;
    private String url;
    private String imageUrl;

    public boolean isVisible() {
        return visible;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
