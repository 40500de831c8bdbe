/*
 * Delivers a loaded DabaiSiteSysConfig to the view, or a DabaiError when loading it fails.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiSiteSysConfig;

public interface IGetSiteSysConfigView {

    void onGetSiteSysConfig(DabaiSiteSysConfig pSysConfig);
    void onGetSiteSysConfigError(DabaiError pError);
}
