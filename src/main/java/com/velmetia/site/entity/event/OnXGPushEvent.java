/*
 * Wraps one content string, set at construction into public field mContent.
 */
package com.velmetia.site.entity.event;

public class OnXGPushEvent {
    public String mContent;

    public OnXGPushEvent(String pContent) {
        mContent = pContent;
    }
}
