/*
 * Pairs a tips string with a repair status; the constructor sets both, and the setters can
 * overwrite either one later.
 */
package com.velmetia.site.entity.event;

public class WebViewJumpParamsEvent {

    private String tips;
    private String repairStatus;

    public WebViewJumpParamsEvent(String tips, String repairStatus) {
        this.tips = tips;
        this.repairStatus = repairStatus;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getRepairStatus() {
        return repairStatus;
    }

    public void setRepairStatus(String repairStatus) {
        this.repairStatus = repairStatus;
    }
}
