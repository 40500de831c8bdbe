/*
 * Fills each department row from DepartmentInfo through ChoiceListAdapter's recycling getView.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velmetia.site.R;
import com.velmetia.site.entity.DepartmentInfo;

import java.util.List;

/**
 * Departments to choose from: the team name, and a mark on the selected one.
 */
public class DepatmentsAdapter extends ChoiceListAdapter<DepartmentInfo> {

    public DepatmentsAdapter(Context context, List<DepartmentInfo> data) {
        super(context, data, R.layout.item_depatments);
    }

    /**
     * The radio mark comes only from the item's isSelected, so a change of choice must update the
     * items and then refresh the list.
     */
    @Override
    protected void bind(View row, DepartmentInfo info) {
        ((TextView) row.findViewById(R.id.item_depatments_name_tv)).setText(info.getTeamName());
        ((RadioButton) row.findViewById(R.id.item_depatments_selected_rb)).setChecked(info.isSelected());
    }
}
