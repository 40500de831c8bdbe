/*
 * Shows the materials currently counted, each with minus and add buttons that change its count in
 * place. setData keeps the caller's list, removes from it every entry with a count below 1, then
 * rewinds and redraws. Clicks edit the same list, removing an entry once its count drops to 0, and
 * then ask the activity to recount totals. init must run before any click, because the activity is
 * used without a null check.
 */
package com.velmetia.site.order.material;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WarehouseAdapter extends RecyclerView.Adapter<WarehouseAdapter.ViewHolder> {
    private RegisterMaterialActivity mActivity;
    private LinearLayoutManager mLayoutManager;
    /**
     * This is the list passed to setData itself, not a copy, so pruning and click edits also
     * change the caller's list.
     */
    private ArrayList<MaterialData> mDataList;

    public void setData(ArrayList<MaterialData> dataList) {
        mDataList = dataList;
        if (mDataList != null) {
            // Removing through the iterator avoids ConcurrentModificationException during the
            // walk. For example, counts [2, 0, 1] leave two rows, showing 2 and 1.
            Iterator<MaterialData> iterator = mDataList.iterator();
            while (iterator.hasNext()) {
                MaterialData data = iterator.next();
                if (data.useNum < 1) {
                    iterator.remove();
                }
            }
        }
        // Rewinds only if init has already supplied a layout manager.
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPosition(0);
        }
        notifyDataSetChanged();
    }

    public void init(RegisterMaterialActivity activity, LinearLayoutManager layoutManager) {
        mActivity = activity;
        mLayoutManager = layoutManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_material_register_item_material, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mDataList != null) {
            MaterialData data = mDataList.get(position);
            if (data != null && holder != null) {
                holder.name.setText(data.getMaterialNamePartDesc());
                // A count of 0 or less hides the minus button and the count, leaving only add.
                if (data.useNum > 0) {
                    holder.minus.setVisibility(View.VISIBLE);
                    holder.count.setVisibility(View.VISIBLE);
                    holder.count.setText(String.valueOf(data.useNum));
                } else {
                    holder.minus.setVisibility(View.GONE);
                    holder.count.setVisibility(View.GONE);
                    holder.count.setText("");
                }
            } else {
                // A null entry blanks every field of the row.
                holder.name.setText("");
                holder.minus.setVisibility(View.GONE);
                holder.count.setVisibility(View.GONE);
                holder.count.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView minus;
        TextView count;
        ImageView add;

        ViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.order_material_register_item_material_name);
            minus = (ImageView) itemView.findViewById(R.id.order_material_register_item_material_minus);
            count = (TextView) itemView.findViewById(R.id.order_material_register_item_material_count);
            add = (ImageView) itemView.findViewById(R.id.order_material_register_item_material_add);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    MobileDispatcher.monitorListener(list,
                            "com/velmetia/site/order/material/WarehouseAdapter$ViewHolder$1", "onClick",
                            "onClick(Landroid/view/View;)V");
                    // The position is read when the click happens; at NO_POSITION the edit is
                    // skipped, but the recount and redraw below still run.
                    if (mDataList != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        MaterialData data = mDataList.get(getAdapterPosition());
                        if (data != null) {
                            switch (v.getId()) {
                                case R.id.order_material_register_item_material_minus:
                                    // A count that drops below 1 removes the entry from the list
                                    // at once, so its row disappears on the refresh below; a count
                                    // of 1 becomes 0 and the row is removed.
                                    data.useNum--;
                                    if (data.useNum < 1) {
                                        mDataList.remove(data);
                                    }
                                    break;
                                case R.id.order_material_register_item_material_add:
                                    // The add button has no upper limit.
                                    data.useNum++;
                                    break;
                            }
                        }
                    }
                    // The activity recounts before notifyDataSetChanged, so the totals include
                    // this edit; this also happens when the click changed nothing.
                    mActivity.statisticsCount();
                    notifyDataSetChanged();
                }
            };
            minus.setOnClickListener(listener);
            add.setOnClickListener(listener);
        }
    }
}
