/*
 * Holds the rows of a pick list, inflates each row once and reuses it, and leaves filling the row
 * to the subclass's bind. bind runs on every getView, whether the row is new or recycled.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list to choose from (departments, workers): holds the items and inflates one row layout; the
 * subclass fills a row.
 */
public abstract class ChoiceListAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final int mRowLayout;
    private List<T> mData;

    protected ChoiceListAdapter(Context context, List<T> data, int rowLayout) {
        mContext = context;
        mRowLayout = rowLayout;
        // A null list is swapped for an empty one, so getCount and getItem never hit null. A
        // non-null list is kept as given rather than copied.
        mData = data == null ? new ArrayList<T>() : data;
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * Shows the given list instead of the current one.
     */
    public void refreshData(List<T> data) {
        // Same null rule as the constructor. The notify makes the list view ask for its rows
        // again.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows the previous item's values, so bind must set every view it
        // uses.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mRowLayout, parent, false);
        }
        bind(convertView, getItem(position));
        return convertView;
    }

    protected abstract void bind(View row, T item);
}
