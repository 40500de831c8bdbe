/*
 * Lists the materials that match a search key, each with minus and add buttons that change its
 * count and keep the activity's mWarehouseDataList in step. setData rebuilds the result list from
 * a full list: it resets each count, copies the count from a matching warehouse entry, filters by
 * name substring, and keeps only items whose level is "2". upData re-syncs counts from another
 * list without applying a key. Binding works out the shown count, summing leaf counts from the
 * warehouse for items that have leaves. Each click updates counts, the warehouse and the
 * activity's recent-search list, then asks the activity to recount and redraws.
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

public class SearchMaterialAdapter extends RecyclerView.Adapter<SearchMaterialAdapter.ViewHolder> {
    private RegisterMaterialActivity mActivity;
    private LinearLayoutManager mLayoutManager;
    /**
     * Created once and never reassigned. setData clears and refills it with the same objects the
     * caller passed in.
     */
    private ArrayList<MaterialData> mResultList = new ArrayList<>();

    public void init(RegisterMaterialActivity activity, LinearLayoutManager layoutManager) {
        mActivity = activity;
        mLayoutManager = layoutManager;
    }

    public void setData(String key, ArrayList<MaterialData> dataList) {
        mResultList.clear();
        if (dataList != null) {
            for (MaterialData data : dataList) {
                if (data != null) {
                    // Resetting first makes an item absent from the warehouse show 0 instead of an
                    // old value; the MaterialData objects passed in are changed in place.
                    data.useNum = 0;
                    // Matching uses contains and indexOf, so it relies on MaterialData.equals, and
                    // the warehouse entry may be a different object. A matching entry with a count
                    // of 0 or less is removed from the warehouse here. For example, an entry with
                    // useNum 3 gives this item 3, while an entry with useNum 0 is dropped and the
                    // item stays at 0.
                    if (mActivity != null && mActivity.mWarehouseDataList != null && mActivity.mWarehouseDataList.contains(data)) {
                        int count = mActivity.mWarehouseDataList.get(mActivity.mWarehouseDataList.indexOf(data)).useNum;
                        if (count > 0) {
                            data.useNum = count;
                        } else {
                            mActivity.mWarehouseDataList.remove(data);
                        }
                    }
                    // A case-sensitive substring test: key "bolt" keeps "hex bolt" but not "Bolt".
                    if (data.getMaterialNamePartDesc().contains(key)) {
                        mResultList.add(data);
                    }
                }
            }
            // The level filter runs after the name filter and uses an iterator so entries can be
            // removed during the walk; an item whose getLevel() is not "2" is dropped even if its
            // name matched.
            Iterator<MaterialData> leafListIterator = mResultList.iterator();
            MaterialData tempLeaf;
            while (leafListIterator.hasNext()) {
                tempLeaf = leafListIterator.next();
                if (!tempLeaf.getLevel().equals("2")) {
                    leafListIterator.remove();
                }
            }
        }
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPosition(0);
        }
        notifyDataSetChanged();
    }

    /**
     * Re-syncs the counts of the rows already shown against dataCountList, without applying any
     * key. Entries of dataCountList with a count of 0 or less are removed from that list. A null
     * list sets every shown count to 0.
     */
    public void upData(ArrayList<MaterialData> dataCountList) {
        if (mResultList != null) {
            for (MaterialData data : mResultList) {
                if (data != null) {
                    data.useNum = 0;
                    if (dataCountList != null && dataCountList.contains(data)) {
                        int count = dataCountList.get(dataCountList.indexOf(data)).useNum;
                        if (count > 0) {
                            data.useNum = count;
                        } else {
                            dataCountList.remove(data);
                        }
                    }
                }
            }
            // The same level filter as in setData, applied again to the current rows.
            Iterator<MaterialData> leafListIterator = mResultList.iterator();
            MaterialData tempLeaf;
            while (leafListIterator.hasNext()) {
                tempLeaf = leafListIterator.next();
                if (!tempLeaf.getLevel().equals("2")) {
                    leafListIterator.remove();
                }
            }
        }
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPosition(0);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_material_register_item_material, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mResultList != null) {
            MaterialData data = mResultList.get(position);
            if (data != null && holder != null) {
                holder.name.setText(data.getMaterialNamePartDesc());
                // For an item with leaves, the shown count is the sum of the warehouse counts of
                // its leaves, and binding overwrites both the leaves' useNum and the item's
                // useNum. For example, leaf A with warehouse count 2, leaf B with 0 and leaf C not
                // in the warehouse give num 2; B's warehouse count is reset to 0 and the row shows
                // "2".
                if (data.getLeafList() != null && !data.getLeafList().isEmpty()) {
                    int num = 0;
                    for (MaterialData leafData : data.getLeafList()) {
                        // mActivity and its warehouse list are used here without a null check, so
                        // init must have supplied them.
                        if (mActivity.mWarehouseDataList.contains(leafData)) {
                            MaterialData warehouseData = mActivity.mWarehouseDataList.get(mActivity.mWarehouseDataList.indexOf(leafData));
                            if (warehouseData.useNum > 0) {
                                num += warehouseData.useNum;
                                leafData.useNum = warehouseData.useNum;
                            } else {
                                warehouseData.useNum = 0;
                            }
                        }
                    }
                    // With no counted leaves, the minus button and the count are hidden and only
                    // add remains.
                    if (num < 1) {
                        holder.minus.setVisibility(View.GONE);
                        holder.count.setVisibility(View.GONE);
                        holder.count.setText("");
                        data.useNum = 0;
                    } else {
                        holder.minus.setVisibility(View.VISIBLE);
                        holder.count.setVisibility(View.VISIBLE);
                        data.useNum = num;
                        holder.count.setText(String.valueOf(data.useNum));
                    }
                } else {
                    // An item without leaves shows its own useNum; a value of 0 or less is set to
                    // 0 and hidden.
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
                }
            } else if (holder != null) {
                // A null entry blanks every field of a recycled row.
                holder.name.setText("");
                holder.minus.setVisibility(View.GONE);
                holder.count.setVisibility(View.GONE);
                holder.count.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return mResultList == null ? 0 : mResultList.size();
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
                            "com/velmetia/site/order/material/SearchMaterialAdapter$ViewHolder$1", "onClick",
                            "onClick(Landroid/view/View;)V");
                    // The position is read when the click happens; at NO_POSITION the count edits
                    // are skipped, but the recount and redraw at the end still run.
                    int position = getAdapterPosition();
                    if (mResultList != null && position != RecyclerView.NO_POSITION) {
                        MaterialData data = mResultList.get(position);
                        if (data != null) {
                            switch (v.getId()) {
                                // For an item with leaves, both buttons open the activity's
                                // selection dialog for those leaves instead of changing counts.
                                // The break inside the if leaves the switch, but the history
                                // update, recount and redraw below still run.
                                case R.id.order_material_register_item_material_minus:
                                    if (data.getLeafList() != null && !data.getLeafList().isEmpty()) {
                                        mActivity.showSelectDialog(data.getLeafList());
                                        break;
                                    }
                                    // An item already at 0 goes to -1 here and is clamped back to
                                    // 0 after the switch. The warehouse entry takes the new count,
                                    // or is removed once the count reaches 0. An item not in the
                                    // warehouse is left out of it.
                                    data.useNum--;
                                    if (mActivity.mWarehouseDataList.contains(data)) {
                                        if (data.useNum > 0) {
                                            mActivity.mWarehouseDataList.get(mActivity.mWarehouseDataList.indexOf(data)).useNum = data.useNum;
                                        } else {
                                            mActivity.mWarehouseDataList.remove(data);
                                        }

                                    }
                                    break;
                                case R.id.order_material_register_item_material_add:
                                    if (data.getLeafList() != null && !data.getLeafList().isEmpty()) {
                                        mActivity.showSelectDialog(data.getLeafList());
                                        break;
                                    }
                                    // When the item is not yet in the warehouse, the object
                                    // returned by cloneData() is added; afterwards the two are
                                    // kept equal by the index-based update above.
                                    data.useNum++;
                                    if (mActivity.mWarehouseDataList.contains(data)) {
                                        if (data.useNum > 0) {
                                            mActivity.mWarehouseDataList.get(mActivity.mWarehouseDataList.indexOf(data)).useNum = data.useNum;
                                        } else {
                                            mActivity.mWarehouseDataList.remove(data);
                                        }
                                    } else {
                                        mActivity.mWarehouseDataList.add(data.cloneData());
                                    }
                                    break;
                            }
                            if (data.useNum < 1) {
                                data.useNum = 0;
                            }
                            // Moves this item's name to the front of the recent-search list,
                            // creating the list if needed and removing an earlier copy first.
                            // Names beyond 20 are cut from the end before the insert, so the list
                            // can hold 21: a list of 21 drops one to reach 20, and the new name
                            // makes it 21 again.
                            if (mActivity != null) {
                                if (mActivity.mHistoryDataList == null) {
                                    mActivity.mHistoryDataList = new ArrayList<>();
                                }
                                if (mActivity.mHistoryDataList.contains(data.getMaterialNamePartDesc())) {
                                    mActivity.mHistoryDataList.remove(data.getMaterialNamePartDesc());
                                }
                                while (mActivity.mHistoryDataList.size() > 20) {
                                    mActivity.mHistoryDataList.remove(mActivity.mHistoryDataList.size() - 1);
                                }
                                mActivity.mHistoryDataList.add(0, data.getMaterialNamePartDesc());
                            }
                        }
                    }
                    // Runs on every click, including ignored positions and dialog openings, so
                    // mActivity must already be set.
                    mActivity.statisticsCount();
                    notifyDataSetChanged();
                }
            };
            minus.setOnClickListener(listener);
            add.setOnClickListener(listener);
        }
    }
}
