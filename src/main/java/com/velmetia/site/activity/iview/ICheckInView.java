/*
 * View callbacks for a check-in call: a CheckInResult on success or a DabaiError on failure, plus
 * the loading controls inherited from ILoadingView.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.CheckInResult;
import com.velmetia.site.entity.DabaiError;

public interface ICheckInView extends ILoadingView {

    void onCheckIn(CheckInResult pResult);
    void onCheckInError(DabaiError pError);

}
