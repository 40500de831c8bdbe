/*
 * Carries one boolean, set at construction into public field mShow.
 */
package com.velmetia.site.entity.event;

public class ShowLoadingEvent {
    public boolean mShow;

    public ShowLoadingEvent(boolean pShow) {
        mShow = pShow;
    }
}
