/*
 * Requests message-centre pages through the model, unfiltered, by tag or by title, and relays the
 * model's first-page, next-page and failure results to the view.
 */
package com.velmetia.site.presenter;

import com.velmetia.site.activity.iview.IMsgCenterListView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.MsgCenterListEntity;
import com.velmetia.site.model.IMsgCenterListModel;
import com.velmetia.site.model.impl.MsgCenterListModel;

public class MsgCenterListPresenter implements IMsgCenterListModel.GetMsgCenterListListener {

    IMsgCenterListView mView;

    MsgCenterListModel mModel;

    public MsgCenterListPresenter(IMsgCenterListView pMsgCenterListView) {
        mView = pMsgCenterListView;
        mModel = new MsgCenterListModel(this);
    }

    /**
     * First loads always ask for page 1, while the More variants pass the caller's page number.
     * The business type is read from the view on every call, so a change there applies to the next
     * request.
     */
    public void getMsgListByTag(String msgType){
        mModel.getMsgCenterListByTag(1,mView.getBizType(), msgType);
    }

    public void getMsgListByTagMore(int currentPage,String msgType){
        mModel.getMsgCenterListByTag(currentPage,mView.getBizType(), msgType);
    }
    public void getMsgListByTitle(String msgTitle) {
        mModel.getMsgCenterListByTitle(1,mView.getBizType(),msgTitle);
    }

    public void getMsgListByTitleMore(int currentPage,String msgTitle) {
        mModel.getMsgCenterListByTitle(currentPage,mView.getBizType(),msgTitle);
    }

    /**
     * Despite its name, this no-argument method starts a request; it overloads the result callback
     * below, which takes the entity.
     */
    public void onGetMsgCenterList(){
        mModel.getMsgCenterList(1,mView.getBizType());
    }

    public void onGetMsgCenterListMore(int currentPage){
        mModel.getMsgCenterList(currentPage,mView.getBizType());
    }

    @Override
    public void onGetMsgCenterList(MsgCenterListEntity msgCenterListEntity) {
        mView.onGetMsgCenterList(msgCenterListEntity);
    }

    @Override
    public void onGetMsgCenterListMore(MsgCenterListEntity msgCenterListEntity) {
        mView.onGetMsgCenterListMore(msgCenterListEntity);
    }

    @Override
    public void onGetMsgCenterListFail(DabaiError dabaiError) {
        mView.onGetMsgCenterListFail(dabaiError);
    }
}
