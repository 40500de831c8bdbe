/*
 * Fills each row of the layout passed to the constructor with the item's house name, written to
 * the house_name view; a null item is skipped and leaves the row's views as they were.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.ServiceRangeListItem;

public class ServiceRangeListAdapter extends QuickAdapter<ServiceRangeListItem> {
    private Context mContext;

    public ServiceRangeListAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        mContext = context;
    }

    @Override
    protected void convert(BaseAdapterHelper helper,
                           ServiceRangeListItem item) {
        if (item != null) {
            helper.setText(R.id.house_name, item.getHouseName());
        }
    }
}
