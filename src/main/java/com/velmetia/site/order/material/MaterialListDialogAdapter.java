/*
 * Lists the third-level materials shown in the select dialog with add and minus controls. setData
 * seeds each row's useNum from the registered list, drops registered entries with counts below 1
 * and keeps only level "3" rows. Clicks change only the useNum of the row objects. The counts
 * reach a registered list only when mapDataList is called, which either updates matching entries,
 * adds clones or removes entries. init must run before clicks, which dereference nothing else but
 * the list.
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

public class MaterialListDialogAdapter extends RecyclerView.Adapter<MaterialListDialogAdapter.ViewHolder> {

    private LinearLayoutManager mLayoutManager;
    private ArrayList<MaterialData> mDataList;
    private RegisterMaterialActivity mActivity;

    public void init(RegisterMaterialActivity activity, LinearLayoutManager layoutManager) {
        mActivity = activity;
        mLayoutManager = layoutManager;
    }

    /**
     * @param dataList      三级材料列表
     * @param dataCountList 已登记的材料数量列表
     */
    public void setData(ArrayList<MaterialData> dataList, ArrayList<MaterialData> dataCountList) {
        // As in MaterialAdapter, the passed list is kept by reference, so removing non-level "3"
        // rows below also shortens the caller's list.
        mDataList = dataList;
        if (mDataList != null) {
            for (MaterialData data : mDataList) {
                if (data == null) {
                    continue;
                }
                data.useNum = 0;//对所有材料清空
                // Matching is by materialId through MaterialData.equals. A registered count of 0
                // or below removes that entry and leaves the row at 0.
                if (dataCountList != null && dataCountList.contains(data)) {//已在清单中
                    int count = dataCountList.get(dataCountList.indexOf(data)).useNum;
                    if (count > 0) {
                        data.useNum = count;
                    } else {
                        dataCountList.remove(data);//已存在但数量<1
                    }
                }
            }
            for (Iterator<MaterialData> iterator = mDataList.iterator(); iterator.hasNext(); ) {
                MaterialData data = iterator.next();
                if (!data.getLevel().equals("3")) {
                    iterator.remove();
                }
            }
        }
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPosition(0);
        }
        notifyDataSetChanged();
    }

    /**
     * Merges the dialog's counts into realDataList. A row above 0 updates the matching entry's
     * count or adds a clone, and a row at 0 removes any matching entry. Example: rows A=2 and B=0
     * against a list holding B=1 leave A=2 added and B gone. realDataList must be non-null once
     * any non-null row exists.
     */
    public void mapDataList(ArrayList<MaterialData> realDataList) {
        if (mDataList != null) {
            for (MaterialData data : mDataList) {
                if (data != null) {
                    if (data.useNum > 0) {
                        if (realDataList.contains(data)) {
                            realDataList.get(realDataList.indexOf(data)).useNum = data.useNum;
                        } else {
                            realDataList.add(data.cloneData());
                        }
                    } else {
                        realDataList.remove(data);
                    }
                }
            }
        }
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
                // A zero count hides the minus icon and the count, leaving only the add icon
                // visible.
                if (data.useNum < 1) {
                    holder.minus.setVisibility(View.GONE);
                    holder.count.setVisibility(View.GONE);
                    holder.count.setText("");
                    data.useNum = 0;
                } else {
                    holder.minus.setVisibility(View.VISIBLE);
                    holder.count.setVisibility(View.VISIBLE);
                    holder.count.setText(String.valueOf(data.useNum));
                }
            } else {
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
                            "com/velmetia/site/order/material/MaterialListDialogAdapter$ViewHolder$1", "onClick",
                            "onClick(Landroid/view/View;)V");
                    // Clicks are ignored while the position is unresolved, which happens between a
                    // data change and the next layout.
                    int position = ViewHolder.this.getAdapterPosition();
                    if (mDataList != null && position != RecyclerView.NO_POSITION) {
                        MaterialData data = mDataList.get(position);
                        if (data != null) {
                            switch (v.getId()) {
                                case R.id.order_material_register_item_material_add:
                                    data.useNum++;
                                    break;
                                case R.id.order_material_register_item_material_minus:
                                    data.useNum--;
                                    break;
                                default:
                                    break;
                            }
                            // Minus on a row at 0 would give -1, so the count is clamped back to
                            // 0.
                            if (data.useNum < 1) {
                                data.useNum = 0;
                            }
                        }
                    }
                    // Only this adapter is refreshed; nothing here notifies the activity or
                    // touches a registered list.
                    notifyDataSetChanged();
                }
            };
            minus.setOnClickListener(listener);
            add.setOnClickListener(listener);
        }
    }

}
