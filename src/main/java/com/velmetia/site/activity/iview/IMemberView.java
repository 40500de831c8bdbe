/*
 * Delivers member data as a UserMemberInfo, or a DabaiError when fetching it fails.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.UserMemberInfo;

public interface IMemberView {

    void onGetMemberInfo(UserMemberInfo pInfo);
    void onGetMemberInfoError(DabaiError pError);
}
