/*
 * Lists the user's door keys with their lock id and pid, adding keys as they arrive. There is no
 * way to clear the list here.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmetia.site.R;

import norrira.com.cn.deling.bean.KeyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The gates the user holds a key for: a row per key with its lock id and the lock device's pid.
 */
public class SelectGateForPasscodeAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Keys are copied into this adapter's own list; later changes to the caller's list do not
     * show.
     */
    private final List<KeyInfo> mKeys = new ArrayList<>();

    public SelectGateForPasscodeAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends the keys to the list.
     */
    public void addAllData(List<KeyInfo> keys) {
        // A null list adds nothing, but the list view is still told to refresh.
        if (keys != null) {
            mKeys.addAll(keys);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mKeys.size();
    }

    @Override
    public KeyInfo getItem(int position) {
        return mKeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is inflated only when there is no recycled view; both text views are set every
        // time.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_gate_for_passcode, parent, false);
        }
        KeyInfo key = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_select_gate_lock_tv)).setText(key.getLock_id());
        ((TextView) convertView.findViewById(R.id.item_select_gate_pid_tv)).setText(key.getPid());
        return convertView;
    }
}
