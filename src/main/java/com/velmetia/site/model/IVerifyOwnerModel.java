/*
 * Declares a void owner verification from id card, name, phone, room id, vcode and cell part type,
 * and a lookup of building owners by room id, each with success and DabaiError callbacks.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.BuildOwner;
import com.velmetia.site.entity.DabaiError;

import java.util.ArrayList;

public interface IVerifyOwnerModel {
    void verifyOwner(String pIdCard, String pOwnName, String pCellPhone, String pRoomId, String pVcode, String pCellPartType);
    void getBuildingOwner(String pRoomId);

    interface OnVerifyListener{
        public void onVerifySuccess();

        public void onVerifyFail(DabaiError pError);

        public void onOwnerResultSuccess(ArrayList<BuildOwner> pOwnerList);

        public void onOwnerResultFail(DabaiError pError);
    }
}
