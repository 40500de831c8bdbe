/*
 * Main page data arrives as a MainPageInfo on success; a DabaiError is delivered on failure.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.MainPageInfo;

public interface IMainPageView {

    void onGetMainPageInfo(MainPageInfo pInfo);
    void onGetMainPageInfoError(DabaiError pError);

}
