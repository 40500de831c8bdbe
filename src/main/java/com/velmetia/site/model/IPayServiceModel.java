/*
 * Declares a parameterless void service list request, with a listener receiving a List of
 * ReceiveType or a DabaiError.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ReceiveType;

import java.util.List;

public interface IPayServiceModel {
    void getServiceList();

    interface OnPayServiceListener {
        void onServiceListSuccess(List<ReceiveType> pReceiveTypes);
        void onServiceListFail(DabaiError pError);
    }
}
