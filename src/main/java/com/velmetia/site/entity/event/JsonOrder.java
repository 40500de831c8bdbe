/*
 * Holds five string settings with plain getters and setters; each starts null, and no setter
 * checks or converts its argument.
 */
package com.velmetia.site.entity.event;

public class JsonOrder {

    private String url;
    private String backBtn;
    private String callBack;
    private String callBackForOpenWindow;
    /**
     * Kept as a String rather than a boolean, so any text is accepted and its reader decides what
     * it means.
     */
    private String isFullScreen;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBackBtn() {
        return backBtn;
    }

    public void setBackBtn(String backBtn) {
        this.backBtn = backBtn;
    }

    public String getIsFullScreen() {
        return isFullScreen;
    }

    public void setIsFullScreen(String isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public String getCallBack() {
        return callBack;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    public String getCallBackForOpenWindow() {
        return callBackForOpenWindow;
    }

    public void setCallBackForOpenWindow(String callBackForOpenWindow) {
        this.callBackForOpenWindow = callBackForOpenWindow;
    }

}
