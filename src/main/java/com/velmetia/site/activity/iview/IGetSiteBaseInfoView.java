/*
 * The success callback carries no data and only signals completion; failure passes a DabaiError.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;

public interface IGetSiteBaseInfoView {

    void onGetSiteBaseInfoSuccess();
    void onGetSiteBaseInfoError(DabaiError pError);

}
