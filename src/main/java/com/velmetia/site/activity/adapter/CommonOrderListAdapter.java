/*
 * Binds service order records to item_service_new rows. Category, phone, address and appointment
 * date go straight into text views, while the status text and its color come from mapping the
 * record's status code through ServiceOrderStatus.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.graphics.Color;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.CommonOrderListBean;
import com.velmetia.site.entity.ServiceOrderStatus;

public class CommonOrderListAdapter extends QuickAdapter<CommonOrderListBean.RecordListBean> {

    Context mContext;

    public CommonOrderListAdapter(Context context) {
        super(context, R.layout.item_service_new);
        mContext = context;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, CommonOrderListBean.RecordListBean item) {
        helper.setText(R.id.item_service_new_businessNameTxt, item.getServiceCategoryName())
                .setText(R.id.item_service_new_customerPhoneTxt, "手机：" + item.getCustomerPhone())
                .setText(R.id.item_service_new_customerAddressTxt, item.getCustomerAddr())
                .setText(R.id.item_service_new_timeTxt, item.getAppointmentDate());
        String statusString = item.getStatusName();
        // Default color for statuses the switch does not list and for codes that getByCode does
        // not resolve.
        int statusColor = mContext.getResources().getColor(R.color.text_title3);
        ServiceOrderStatus status = ServiceOrderStatus.getByCode(item.getStatus());
        // When the code resolves to no enum value, the server-supplied status name is shown in the
        // default color. Otherwise the enum's own string replaces it, even for statuses that keep
        // the default color.
        if (status != null) {
            switch (status) { // 根据状态设置状态文字及颜色
                case INIT:
                    statusColor = Color.parseColor("#0099ff");
                    break;
                case ALLOCATED:
                    statusColor = Color.parseColor("#ff6600");
                    break;
                case LOCKED:
                    statusColor = Color.parseColor("#ff6600");
                    break;
                case PAID:
                    statusColor = Color.parseColor("#00aa22");
                    break;
                default:
                    break;
            }
            statusString = status.getStatusString();
        }
        helper.setText(R.id.item_service_new_statusTxt, statusString)
                .setTextColor(R.id.item_service_new_statusTxt, statusColor);
    }

}
