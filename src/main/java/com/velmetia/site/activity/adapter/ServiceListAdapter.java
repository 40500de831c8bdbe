/*
 * Binds each ReceiveType to a row of the layout passed to the constructor by writing its receive
 * type name into the service_tv text view, which that layout must therefore contain.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.ReceiveType;

public class ServiceListAdapter extends QuickAdapter<ReceiveType> {
    public ServiceListAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final ReceiveType item) {
        TextView serviceTv = helper.getView(R.id.service_tv);
        serviceTv.setText(item.getReceiveTypeName());
    }
}
