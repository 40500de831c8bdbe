/*
 * Loads payment categories through PayServiceModel, drops those marked deleted, and passes the
 * rest to the service list view. Failures pass straight through. The presenter is the model's
 * listener.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.velmetia.site.activity.iview.IServiceListView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ReceiveType;
import com.velmetia.site.model.IPayServiceModel;
import com.velmetia.site.model.impl.PayServiceModel;

import java.util.List;

/**
 * 物业服务
 */
public class ServiceTypePresenter implements IPayServiceModel.OnPayServiceListener{

    private Context context;
    public IPayServiceModel iPayServiceModel;
    private IServiceListView serviceView;

    public ServiceTypePresenter(Context context, IServiceListView serviceView) {
        this.context = context;
        this.serviceView = serviceView;
        iPayServiceModel = new PayServiceModel(this);
    }

    /**
     * 获取缴费类别
     */
    public void getServiceList() {
        iPayServiceModel.getServiceList();
    }

    @Override
    public void onServiceListSuccess(List<ReceiveType> receiveTypes) {
        // 去除删除的缴费类型
        if (receiveTypes != null) {
            // Walks backwards so removals never shift indices that are still to be visited. A
            // forward loop would skip items: with [a(deleted), b(deleted)], removing a at index 0
            // moves b to 0, and the next index, 1, is already past the end.
            for (int i = receiveTypes.size() - 1; i >= 0; i--) {
                ReceiveType receiveType = receiveTypes.get(i);
                if (receiveType.isDelete()) {
                    // Changes the list passed in by the model rather than working on a copy.
                    receiveTypes.remove(receiveType);
                }
            }
        }
        // A null list reaches the view as null.
        serviceView.onServiceListSuccess(receiveTypes);
    }

    @Override
    public void onServiceListFail(DabaiError error) {
        serviceView.onServiceListFail(error);
    }
}
