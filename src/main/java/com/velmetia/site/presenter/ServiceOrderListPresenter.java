/*
 * Requests a page of service orders from ServiceOrderModel, using the order type read from the
 * view. It forwards the model's first-page, more-page and error callbacks to the view unchanged,
 * acting as the model's listener.
 */
package com.velmetia.site.presenter;

import com.velmetia.site.activity.iview.IServiceOrderListView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ServiceOrderList;
import com.velmetia.site.model.IServiceOrderModel;
import com.velmetia.site.model.impl.ServiceOrderModel;

public class ServiceOrderListPresenter implements IServiceOrderModel.OnServiceOrderModelListener {
    IServiceOrderListView mView;
    IServiceOrderModel mModel;

    public ServiceOrderListPresenter(IServiceOrderListView pView) {
        mView = pView;
        mModel = new ServiceOrderModel(ServiceOrderListPresenter.this);
    }

    public void getServiceOrderList(int pageNum) {
        // The order type is read from the view on each call, so the next request uses whatever the
        // view currently returns. The model decides which of the two list callbacks fires.
        mModel.getServiceOrderList(pageNum, mView.getOrderType());
    }

    @Override
    public void onGetServiceOrderList(ServiceOrderList pOrderList) {
        mView.onGetServiceOrderList(pOrderList);
    }

    @Override
    public void onGetServiceOrderMore(ServiceOrderList pOrderList) {
        mView.onGetServiceOrderMore(pOrderList);
    }

    @Override
    public void onGetServiceOrderListError(DabaiError pError) {
        mView.onGetServiceOrderListError(pError);
    }
}
