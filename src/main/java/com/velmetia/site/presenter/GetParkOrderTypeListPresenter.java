/*
 * Connects an IGetParkOrderTypeListView to a GetParkOrderTypeListModel. onGetOrderTypeList asks
 * the model for the order type list. The model answers through this presenter's listener methods,
 * which pass the list or the DabaiError unchanged to the view.
 */
package com.velmetia.site.presenter;

import com.velmetia.site.activity.iview.IGetParkOrderTypeListView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ParkOrderTypeListItem;
import com.velmetia.site.model.IGetParkOrderTypeListModel;
import com.velmetia.site.model.impl.GetParkOrderTypeListModel;

import java.util.List;

public class GetParkOrderTypeListPresenter implements IGetParkOrderTypeListModel.GetOrderTypeListListener {
    private IGetParkOrderTypeListView mView;
    private IGetParkOrderTypeListModel mModel;

    public GetParkOrderTypeListPresenter(IGetParkOrderTypeListView pView) {
        mView = pView;
        // The model gets this presenter as its listener, so its results come back through the two
        // overrides below.
        mModel = new GetParkOrderTypeListModel(this);
    }

    public void onGetOrderTypeList() {
        mModel.getOrderTypeList();
    }

    @Override
    public void onGetOrderTypeListSuccess(List<ParkOrderTypeListItem> pOrderTypeListItemList) {
        mView.onGetOrderTypeListSuccess(pOrderTypeListItemList);
    }

    @Override
    public void onGetOrderTypeListFail(DabaiError pDabaiError) {
        mView.onGetOrderTypeListFail(pDabaiError);
    }
}
