/*
 * Shows open-door upload records in a list, one item_record_item row per entry, inflating a row
 * only when no recycled view is passed in. The adapter keeps its own list: addAll appends,
 * replaceAll swaps the contents and clear empties it. Each of these calls notifyDataSetChanged so
 * the list redraws.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmetia.site.R;
import com.velmetia.site.entity.OpenDoorRecordItem;

import java.util.ArrayList;
import java.util.List;

public class OpenDoorRecordAdapter extends BaseAdapter {
    /**
     * The adapter's own list. Caller lists are copied into it element by element, so later changes
     * to a caller's list do not show here.
     */
    private List<OpenDoorRecordItem> list = new ArrayList<>();
    private Context context;

    public OpenDoorRecordAdapter(Context context) {
        this.context = context;
    }

    public void addAll(List<OpenDoorRecordItem> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    public void replaceAll(List<OpenDoorRecordItem> list) {
        this.list.clear();
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public OpenDoorRecordItem getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when items are inserted or removed before
        // it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null) {
            view = View.inflate(context, R.layout.item_record_item, null);
        }
        // The four views are looked up again on every call; no holder is kept.
        TextView tv_device_name = (TextView)view.findViewById(R.id.tv_device_name);
        TextView tv_date = (TextView)view.findViewById(R.id.tv_date);
        TextView tv_user_name = (TextView)view.findViewById(R.id.tv_user_name);
        TextView tv_sum = (TextView)view.findViewById(R.id.tv_sum);

        // Empty or null fields are shown as empty text.
        tv_device_name.setText(TextUtils.isEmpty(getItem(i).getDevicename())?"":getItem(i).getDevicename());
        tv_date.setText(TextUtils.isEmpty(getItem(i).getCreatetime())?"":getItem(i).getCreatetime());
        tv_user_name.setText(TextUtils.isEmpty(getItem(i).getCreator())?"":getItem(i).getCreator());
        // A quantity of 5 shows the upload prefix, then 5, then the unit character. With no
        // quantity, only the unit character remains.
        tv_sum.setText((TextUtils.isEmpty(getItem(i).getQuantity())?"":("共上传"+getItem(i).getQuantity()))+"条");
        return view;
    }
}
