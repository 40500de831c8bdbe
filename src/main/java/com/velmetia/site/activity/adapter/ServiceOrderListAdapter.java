/*
 * Renders ServiceOrderItem rows from item_service_order. Contact, service and provider text are
 * copied as they are, then the order's status code is looked up through OrderStatus to derive a
 * status label, a status color and the time to show.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.graphics.Color;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.OrderStatus;
import com.velmetia.site.entity.ServiceOrderItem;
import com.velmetia.site.util.StringUtils;

public class ServiceOrderListAdapter extends QuickAdapter<ServiceOrderItem> {
    Context mContext;

    public ServiceOrderListAdapter(Context context) {
        super(context, R.layout.item_service_order);
        mContext=context;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final ServiceOrderItem item) {
        helper.setText(R.id.item_service_order_phoneTxt,item.contactPhone);
        helper.setText(R.id.item_service_order_addressTxt,item.contactAddress);
        helper.setText(R.id.item_service_order_serviceItemTxt,item.serviceName);
        helper.setText(R.id.item_service_order_providerNameTxt,item.providerName);

        // The shown time is updateTime unless that is blank, in which case the status picks a
        // fallback; for example, a SERVICERAPPOINT order with a blank updateTime shows orderTime,
        // and a SERVICECOMPLETE one shows serviceFinishTime.
        String operateTime=item.updateTime;//订单更新时间
        String statusString=item.status;//状态Text
        int statusColor=mContext.getResources().getColor(R.color.text_title3);

        // When getByCode finds no match, the raw status code, the text_title3 color and updateTime
        // are shown unchanged.
        OrderStatus status=OrderStatus.getByCode(item.status);
        if (status!=null){
            switch (status){
                case DABAIAPPOINT:
                    statusColor= Color.parseColor("#0099ff");
                    if (StringUtils.isBlank(operateTime)) operateTime=item.orderTime;
                    break;
                case APPOINTANDPAY:
                    statusColor= Color.parseColor("#ff6600");
                    if (StringUtils.isBlank(operateTime)) operateTime=item.orderTime;
                    break;
                case SERVICERAPPOINT:
                    statusColor= Color.parseColor("#00aa22");
                    if (StringUtils.isBlank(operateTime)) operateTime=item.orderTime;
                    break;
                // Only the three appointment states above set their own color; this state and any
                // other known status keep the default color.
                case SERVICECOMPLETE:
                    if (StringUtils.isBlank(operateTime)) operateTime=item.serviceFinishTime;
                    break;
            }
            statusString=status.getStatusString();
        }
        helper.setText(R.id.item_service_order_timeTxt,operateTime);
        helper.setText(R.id.item_service_order_statusTxt,statusString);
        helper.setTextColor(R.id.item_service_order_statusTxt,statusColor);
    }
}
