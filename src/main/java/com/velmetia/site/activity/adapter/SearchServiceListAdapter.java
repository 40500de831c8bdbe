/*
 * Binds house search results to rows showing each record's house name.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.HouseInfo;

import java.util.List;

/**
 * 搜索结果列表适配器
 *
 */
public class SearchServiceListAdapter extends QuickAdapter<HouseInfo.RecordListBean> {
    public SearchServiceListAdapter(Context pContext) {
        super(pContext, R.layout.item_search_service);
    }

    /**
     * Supplies the initial result list directly to QuickAdapter.
     */
    public SearchServiceListAdapter(Context pContext, List<HouseInfo.RecordListBean> pData) {
        super(pContext, R.layout.item_search_service, pData);
    }

    @Override
    protected void convert(BaseAdapterHelper pHelper, HouseInfo.RecordListBean pItem) {
        // Only the house name text is bound; the layout's other views are not set here.
        pHelper.setText(R.id.item_search_service_serviceNameTxt, pItem.getHouseNameStr());
    }
}
