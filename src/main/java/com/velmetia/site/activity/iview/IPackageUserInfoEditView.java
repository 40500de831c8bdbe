/*
 * Edit form contract: the view supplies the package receive id, partition id, express id, receiver
 * room and receiver phone, and receives the edit's success or its DabaiError.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;

public interface IPackageUserInfoEditView {

    String getPackageReceiveId();
    String getPartitionId();
    String getExpressId();

    String getReceiverRoom();

    String getReceiverPhone();


    void onUserInfoEditSuccess();

    void onUserInfoEditError(DabaiError pError);

}
