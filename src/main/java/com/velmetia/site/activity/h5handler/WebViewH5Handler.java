/*
 * Routes an incoming object by type: a ServiceOrderScanPayEvent goes to a new
 * ServiceOrderScanPayHandler built for this activity, and any other object is ignored.
 */
package com.velmetia.site.activity.h5handler;

import com.velmetia.site.activity.BaseActivity;
import com.velmetia.site.entity.event.ServiceOrderScanPayEvent;

public class WebViewH5Handler {

    BaseActivity mActivity;

    public WebViewH5Handler(BaseActivity pActivity) {
        mActivity = pActivity;
    }

    public void handle(Object pEvent) {
        if (pEvent instanceof  ServiceOrderScanPayEvent) {
            new ServiceOrderScanPayHandler(mActivity).handle((ServiceOrderScanPayEvent)pEvent);
        }
    }

}
