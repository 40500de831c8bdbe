/*
 * Declares a void message center list request by page and category, with first-result, failure and
 * separate More callbacks, all typed MsgCenterListEntity.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.MsgCenterListEntity;

public interface IMsgCenterListModel {
    void getMsgCenterList(int pPage, String pCategory);

    interface GetMsgCenterListListener{
        void onGetMsgCenterList(MsgCenterListEntity pMsgCenterListEntity);
        void onGetMsgCenterListFail(DabaiError pError);
        void onGetMsgCenterListMore(MsgCenterListEntity pMsgCenterListMore);
    }
}
