/*
 * Renders VisitorInfo rows from item_visitor_info with the visitor's name, phone and a status
 * label whose text and color depend on the status code.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.VisitorInfo;

public class VisitorListAdapter extends QuickAdapter<VisitorInfo> {

    public VisitorListAdapter(Context context){
        super(context, R.layout.item_visitor_info);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final VisitorInfo item) {
        helper.setText(R.id.tv_visitor_name, item.getVisitorName());
        String phoneBefore=item.getVisitorPhone();
        helper.setText(R.id.tv_visitor_phone, phoneBefore);
        // Only VISIT_IN and VISIT_END are handled, with the app_main and text_3rd colors;
        // comparing against the constant first means a null status matches neither branch instead
        // of throwing.
        if ("VISIT_IN".equals(item.getStatus())){
            helper.setTextColor(R.id.tv_visitor_status, context.getResources().getColor(R.color.app_main));
            helper.setText(R.id.tv_visitor_status,"已登入");
        }else if ("VISIT_END".equals(item.getStatus())){
            helper.setTextColor(R.id.tv_visitor_status, context.getResources().getColor(R.color.text_3rd));
            helper.setText(R.id.tv_visitor_status,"已登出");
        }
    }
}
