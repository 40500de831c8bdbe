/*
 * Delivers the whole PkgTakenSwitcherItem list in one callback, or a DabaiError if fetching it
 * fails.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PkgTakenSwitcherItem;

import java.util.List;

public interface IPackageTakenSwitcherView {

    void onGetPackageTakenSwitcherInfo(List<PkgTakenSwitcherItem> pList);
    void onGetPackageTakenSwitcherInfoError(DabaiError pError);

}
