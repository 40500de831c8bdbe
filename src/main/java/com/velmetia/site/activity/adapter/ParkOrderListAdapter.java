/*
 * Binds parking orders to rows in a layout chosen by the caller, showing or hiding each value view
 * together with its title view depending on whether the value is empty, then filling in the texts.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.ParkOrderListItem;

/**
 * 停车服务列表适配器
 */
public class ParkOrderListAdapter extends QuickAdapter<ParkOrderListItem> {

    private Context mContext;

    /**
     * orderStyle is passed to QuickAdapter as the row layout resource id.
     */
    public ParkOrderListAdapter(Context pContext, int orderStyle) {
        super(pContext, orderStyle);
        mContext = pContext;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, ParkOrderListItem item) {
        // TextUtils.isEmpty treats both null and "" as empty, so a missing amount hides the amount
        // and its title.
        if (!TextUtils.isEmpty(item.getAmount())) {
            helper.getView(R.id.tv_order_money).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_order_money_title).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_order_money).setVisibility(View.GONE);
            helper.getView(R.id.tv_order_money_title).setVisibility(View.GONE);
        }

        //停车没有这个数据
        if (!TextUtils.isEmpty("")) {
            helper.getView(R.id.tv_user_name).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_user_name_title).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_user_name).setVisibility(View.GONE);
            helper.getView(R.id.tv_user_name_title).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getArrivalTime())) {
            helper.getView(R.id.tv_order_time).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_order_time_title).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_order_time).setVisibility(View.GONE);
            helper.getView(R.id.tv_order_time_title).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getPayChannel())) {
            helper.getView(R.id.tv_pay_channel).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_pay_channel_title).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_pay_channel).setVisibility(View.GONE);
            helper.getView(R.id.tv_pay_channel_title).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty("")) {
            helper.getView(R.id.tv_pay_type).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_pay_type_title).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_pay_type).setVisibility(View.GONE);
            helper.getView(R.id.tv_pay_type_title).setVisibility(View.GONE);
        }

        // Texts are set after the visibility pass, so hidden views still receive their (empty)
        // values.
        helper.setText(R.id.tv_order_money, item.getAmount());
        helper.setText(R.id.tv_order_time, item.getArrivalTime());
        helper.setText(R.id.pay_channel, item.getPayChannel());
        helper.setText(R.id.tv_pay_channel, item.getPayChannel());

    }
}
