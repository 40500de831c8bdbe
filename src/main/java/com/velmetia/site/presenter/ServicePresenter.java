/*
 * Holds a context and an optional openim view; the click handler takes a record bean from
 * HouseInfo.
 */
package com.velmetia.site.presenter;

import android.content.Context;

import com.velmetia.site.activity.iview.IGotoOpenimView;
import com.velmetia.site.entity.HouseInfo;

public class ServicePresenter
{
    Context mContext;
    IGotoOpenimView mGotoOpenimView;

    public ServicePresenter(Context pContext)
    {
        // The view is optional; this constructor leaves it null.
        this(pContext, null);
    }

    public ServicePresenter(Context pContext, IGotoOpenimView pGotoOpenimView)
    {
        mContext = pContext;
        mGotoOpenimView = pGotoOpenimView;
    }

    public void doServiceClick(HouseInfo.RecordListBean dabaiService)
    {
    }
}
