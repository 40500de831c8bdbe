/*
 * Receives repair types as a list of RepairTypeFromC items or a DabaiError, and inherits the
 * loading controls of ILoadingView.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.RepairTypeFromC;

import java.util.List;

public interface IListRepairTypeView extends ILoadingView {

    void onListRepairType(List<RepairTypeFromC> pItems);
    void onListRepairTypeError(DabaiError pError);

}
