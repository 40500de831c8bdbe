package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velmetia.site.R;
import com.velmetia.site.entity.WorkerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Workers to choose from: name, position and phone, and a mark on the selected one.
 */
public class WorkersAdapter extends BaseAdapter {

    private final Context mContext;
    private List<WorkerInfo> mData;

    public WorkersAdapter(Context context, List<WorkerInfo> data) {
        mContext = context;
        mData = data == null ? new ArrayList<WorkerInfo>() : data;
    }

    public List<WorkerInfo> getData() {
        return mData;
    }

    /**
     * Shows the given list instead of the current one.
     */
    public void refreshData(List<WorkerInfo> data) {
        mData = data == null ? new ArrayList<WorkerInfo>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public WorkerInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_workers, parent, false);
        }
        WorkerInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_workers_name_tv)).setText(info.getRespName());
        ((TextView) convertView.findViewById(R.id.item_workers_position_tv)).setText(info.getRespPosition());
        ((TextView) convertView.findViewById(R.id.item_workers_phone_tv)).setText(info.getRespPhone());
        ((RadioButton) convertView.findViewById(R.id.item_workers_selected_rb)).setChecked(info.isSelected());
        return convertView;
    }
}
