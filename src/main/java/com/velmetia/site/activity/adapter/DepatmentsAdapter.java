package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velmetia.site.R;
import com.velmetia.site.entity.DepartmentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Departments to choose from: the team name, and a mark on the selected one.
 */
public class DepatmentsAdapter extends BaseAdapter {

    private final Context mContext;
    private List<DepartmentInfo> mData;

    public DepatmentsAdapter(Context context, List<DepartmentInfo> data) {
        mContext = context;
        mData = data == null ? new ArrayList<DepartmentInfo>() : data;
    }

    public List<DepartmentInfo> getData() {
        return mData;
    }

    /**
     * Shows the given list instead of the current one.
     */
    public void refreshData(List<DepartmentInfo> data) {
        mData = data == null ? new ArrayList<DepartmentInfo>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public DepartmentInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_depatments, parent, false);
        }
        DepartmentInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_depatments_name_tv)).setText(info.getTeamName());
        ((RadioButton) convertView.findViewById(R.id.item_depatments_selected_rb)).setChecked(info.isSelected());
        return convertView;
    }
}
