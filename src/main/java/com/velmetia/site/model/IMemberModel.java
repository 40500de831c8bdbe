/*
 * Declares a void lookup of member info by member id, with a listener receiving UserMemberInfo or
 * a DabaiError.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.UserMemberInfo;

public interface IMemberModel {
    void getMemberInfo(String pMemberId);

    interface OnGetMemberInfoListener {
        public void onGetMemberInfo(UserMemberInfo pMemberInfo);
        public void onGetMemberInfoError(DabaiError pError);
    }
}
