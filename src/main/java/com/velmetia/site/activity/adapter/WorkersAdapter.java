/*
 * Fills each worker row from WorkerInfo through ChoiceListAdapter's recycling getView.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velmetia.site.R;
import com.velmetia.site.entity.WorkerInfo;

import java.util.List;

/**
 * Workers to choose from: name, position and phone, and a mark on the selected one.
 */
public class WorkersAdapter extends ChoiceListAdapter<WorkerInfo> {

    public WorkersAdapter(Context context, List<WorkerInfo> data) {
        super(context, data, R.layout.item_workers);
    }

    /**
     * All four views are set on every bind, so a recycled row never keeps the previous worker's
     * values. The radio mark follows the item's isSelected.
     */
    @Override
    protected void bind(View row, WorkerInfo info) {
        ((TextView) row.findViewById(R.id.item_workers_name_tv)).setText(info.getRespName());
        ((TextView) row.findViewById(R.id.item_workers_position_tv)).setText(info.getRespPosition());
        ((TextView) row.findViewById(R.id.item_workers_phone_tv)).setText(info.getRespPhone());
        ((RadioButton) row.findViewById(R.id.item_workers_selected_rb)).setChecked(info.isSelected());
    }
}
