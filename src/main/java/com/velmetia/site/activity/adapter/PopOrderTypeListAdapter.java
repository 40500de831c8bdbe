/*
 * Binds order types to rows showing their pay channel, colouring the selected row with app_main
 * and the rest with text_title2.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.ParkOrderTypeListItem;

/**
 * 停车订单类型列表适配器
 */
public class PopOrderTypeListAdapter extends QuickAdapter<ParkOrderTypeListItem> {

    private Context mContext;

    /**
     * Defaults to 0, so the first row is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex;

    public PopOrderTypeListAdapter(Context pContext, int orderStyle) {
        super(pContext, orderStyle);
        mContext = pContext;
    }

    @Override
    protected void convert(BaseAdapterHelper pHelper, ParkOrderTypeListItem item) {
        pHelper.setText(R.id.item_order_type_name_tv, item.getPayChannel());
        pHelper.setTextColor(R.id.item_order_type_name_tv, mContext.getResources().getColor(
                pHelper.getPosition() == selectedIndex ? R.color.app_main : R.color.text_title2));
    }

    /**
     * Notifies the view so every visible row is rebound with the new highlight.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

}
