/*
 * Lists Express entries in item_select_express rows and shows only each entry's expressName. The
 * second constructor starts with the given data.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.Express;

import java.util.List;

/**
 * 快递列表Adapter
 *
 */

public class ExpressListAdapter extends QuickAdapter<Express> {

    public ExpressListAdapter(Context context) {
        super(context, R.layout.item_select_express);
    }

    public ExpressListAdapter(Context context, List<Express> data) {
        super(context, R.layout.item_select_express, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Express item) {
        helper.setText(R.id.item_select_express_expressNameTxt, item.expressName);
    }
}
