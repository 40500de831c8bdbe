/*
 * Renders ServiceNewItem rows from item_service_new. Four text fields are copied straight from the
 * item, and the order status code is turned into a label and a color through ServiceOrderStatus.
 * Two helpers replace or remove a single row and then refresh the list.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.graphics.Color;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.ServiceNewItem;
import com.velmetia.site.entity.ServiceOrderStatus;

public class ServiceListNewAdapter extends QuickAdapter<ServiceNewItem> {
    Context mContext;

    public ServiceListNewAdapter(Context context) {
        super(context, R.layout.item_service_new);
        mContext=context;
    }
    /**
     * Swaps the item at index for message, then calls notifyDataSetChanged so the visible row
     * redraws.
     */
    public void replaceSingle(int index, ServiceNewItem message) {
        set(index, message);
        notifyDataSetChanged();
    }
    public void deleteSingke(int position) {
        remove(position);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final ServiceNewItem item) {
        helper.setText(R.id.item_service_new_businessNameTxt, item.serviceName);
        helper.setText(R.id.item_service_new_customerPhoneTxt, item.userPhone);
        helper.setText(R.id.item_service_new_customerAddressTxt, item.userAddress);
        helper.setText(R.id.item_service_new_timeTxt, item.orderTime);

        // Defaults used when the code is unknown: the raw status code is shown in the text_title3
        // color.
        String statusString=item.orderStatus;//状态Text
        int statusColor=mContext.getResources().getColor(R.color.text_title3);

        ServiceOrderStatus status= ServiceOrderStatus.getByCode(item.orderStatus);
        if (status!=null){
            // Only four statuses set their own color, and TAKEN and WAITFORPAY share one; any
            // other known status keeps the default color but still shows its status string.
            switch (status){
                case APPOINTMENT:
                    statusColor= Color.parseColor("#0099ff");
                    break;
                case TAKEN:
                    statusColor= Color.parseColor("#ff6600");
                    break;
                case WAITFORPAY:
                    statusColor= Color.parseColor("#ff6600");
                    break;
                case PAID:
                    statusColor= Color.parseColor("#00aa22");
                    break;
            }
            statusString=status.getStatusString();
        }
        helper.setText(R.id.item_service_new_statusTxt,statusString);
        helper.setTextColor(R.id.item_service_new_statusTxt,statusColor);
    }
}
