/*
 * List adapter for discharged orders. addAll appends, replaceAll swaps the whole list and clear
 * empties it, each followed by notifyDataSetChanged so the list redraws. getView fills one
 * item_discharged_list row per order, choosing the shown time by status and mapping status codes
 * to fixed labels.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmetia.site.R;
import com.velmetia.site.entity.DischargedOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 放行单的适配器
 */

public class DischargedListItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter: addAll and replaceAll copy the caller's elements in, so later changes
     * to the caller's list do not reach it until the next call.
     */
    private List<DischargedOrder> list = new ArrayList<>();

    public DischargedListItemAdapter(Context context) {
        this.context = context;
    }

    public void addAll(List<DischargedOrder> dischargedOrders) {
        list.addAll(dischargedOrders);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }


    /**
     * 刷新所有
     */
    public void replaceAll(List<DischargedOrder> newDischargedOrders) {
        list.clear();
        list.addAll(newDischargedOrders);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DischargedOrder getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an order's id changes whenever replaceAll reorders or
        // replaces the list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A row view is inflated only when none is recycled, and the four text views are looked up
        // again on every call.
        if (view == null) view = View.inflate(context, R.layout.item_discharged_list, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        TextView tv_data = (TextView) view.findViewById(R.id.tv_data);

        // An approved order (CHECK_DONE) shows its check time; every other status, including an
        // empty one, shows the operator time.
        DischargedOrder dataItem = getItem(i);
        //判断是不是审核通过的  是审核通过的就看最后的审核时间
        if ("CHECK_DONE".equals(dataItem.getStatus())) {
            if (TextUtils.isEmpty(dataItem.getCheckTime())) {
                tv_data.setText("");
            } else
                tv_data.setText(dataItem.getCheckTime());
        } else {
            //其他状态看操作时间
            if (TextUtils.isEmpty(dataItem.getOperatorTime())) {
                tv_data.setText("");
            } else {
                tv_data.setText(dataItem.getOperatorTime());
            }
        }
        // Phone and name get text in both branches, so a recycled view never keeps the previous
        // row's values.
        if (TextUtils.isEmpty(dataItem.getApplyerPhone())) {
            tv_phone.setText("");
        } else {
            tv_phone.setText(dataItem.getApplyerPhone());
        }
        if (TextUtils.isEmpty(dataItem.getApplyerName())) {
            tv_name.setText("");
        } else
            tv_name.setText(dataItem.getApplyerName());
        // The empty check must come first, because a switch on a null String throws
        // NullPointerException.
        if (TextUtils.isEmpty(dataItem.getStatus())) {
            tv_state.setText("");
        } else {
            //根据状态显示对应文字
            switch (dataItem.getStatus()) {
                case "CANCELED":
                    tv_state.setText("已取消");
                    break;
                case "CHECK_WAIT":
                    tv_state.setText("待审核");
                    break;
                case "CHECK_DONE":
                    tv_state.setText("审核通过");
                    break;
                case "CHECK_REJECT":
                    tv_state.setText("审核驳回");
                    break;
                case "HAS_USED":
                    tv_state.setText("已放行");
                    break;
                case "HAS_EXPIRED":
                    tv_state.setText("已过期");
                    break;
            }
        }

        return view;
    }


}
