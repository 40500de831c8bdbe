/*
 * Collects scan results and shows them in a ListView. addDevice always queues a device in
 * mPending. applyPending merges the queue into mDevices by device id, sorts by signal strength and
 * calls notifyDataSetChanged. While updating is off, devices build up in mPending and reach the
 * screen on the next startUpdateView. getCount, getItem and getView read only mDevices, and
 * getView caches the row's TextViews in a ViewHolder kept in the row tag.
 */
package com.velmetia.site.delingactivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dh.bluelock.object.LEDevice;
import com.velmetia.site.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The locks found by a scan, strongest signal first, one row each (a lock seen again updates its
 * row). Rows change only while updating is on (between startUpdateView and stopUpdateView); devices
 * found meanwhile are shown when updating starts again.
 */
public class DeviceAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Only applyPending changes this list, and every such change is followed by a sort and
     * notifyDataSetChanged, so the view never reads an unsorted or unannounced list.
     */
    private final List<LEDevice> mDevices = new ArrayList<>();
    /**
     * May hold the same id more than once; applyPending goes through it in order, so the later
     * entry replaces the earlier one.
     */
    private final List<LEDevice> mPending = new ArrayList<>();
    private boolean mUpdating;

    public DeviceAdapter(Context context) {
        mContext = context;
    }

    /**
     * Adds a scanned device, or replaces the one with the same id.
     */
    public void addDevice(LEDevice device) {
        if (device == null) {
            return;
        }
        // Queued even while updating, so both the live case and the deferred case go through the
        // single merge in applyPending.
        mPending.add(device);
        if (mUpdating) {
            applyPending();
        }
    }

    public void startUpdateView() {
        mUpdating = true;
        applyPending();
    }

    public void stopUpdateView() {
        mUpdating = false;
    }

    private void applyPending() {
        if (mPending.isEmpty()) {
            return;
        }
        for (LEDevice device : mPending) {
            // indexOf scans linearly, so one merge costs about pending × shown id comparisons.
            int index = indexOf(device.getDeviceId());
            if (index >= 0) {
                mDevices.set(index, device);
            } else {
                mDevices.add(device);
            }
        }
        mPending.clear();
        // Descending by RSSI because rhs is compared first: -40 dBm sorts above -75 dBm.
        // Collections.sort is stable, so rows with equal RSSI keep their merge order.
        Collections.sort(mDevices, new Comparator<LEDevice>() {
            @Override
            public int compare(LEDevice lhs, LEDevice rhs) {
                return Integer.compare(rhs.getRssi(), lhs.getRssi());
            }
        });
        notifyDataSetChanged();
    }

    private int indexOf(String deviceId) {
        for (int i = 0; i < mDevices.size(); i++) {
            String id = mDevices.get(i).getDeviceId();
            // Null-safe equality: all devices whose id is null share one row.
            if (id == null ? deviceId == null : id.equals(deviceId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; rows move after each sort, so ids do not follow a device.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up the views only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_device_name_tv);
            holder.id = (TextView) convertView.findViewById(R.id.item_device_id_tv);
            holder.rssi = (TextView) convertView.findViewById(R.id.item_device_rssi_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LEDevice device = mDevices.get(position);
        holder.name.setText(device.getDeviceName());
        holder.id.setText(device.getDeviceId());
        // Shows the raw RSSI integer followed by " dBm", e.g. "-62 dBm".
        holder.rssi.setText(device.getRssi() + " dBm");
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView id;
        TextView rssi;
    }
}
