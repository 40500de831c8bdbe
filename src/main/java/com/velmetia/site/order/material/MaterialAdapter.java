/*
 * Shows the second-level materials of the selected category with add and minus controls and keeps
 * each row's useNum in step with the activity's mWarehouseDataList, the shared list of registered
 * materials. setData and upData run the same steps. They zero each row's count, copy the count of
 * a matching registered entry, drop registered entries whose count is below 1, then remove every
 * row whose level is not "2". Rows that have children show the sum of their children's registered
 * counts, recomputed on every bind. Clicks on such rows open the activity's select dialog. Rows
 * without children change their own count and the registered list directly.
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

public class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.ViewHolder> {

    private LinearLayoutManager mLayoutManager;
    private ArrayList<MaterialData> mDataList;
    private RegisterMaterialActivity mActivity;

    public void init(RegisterMaterialActivity activity, LinearLayoutManager layoutManager) {
        mActivity = activity;
        mLayoutManager = layoutManager;
    }

    /**
     * @param dataList      二级材料列表
     * @param dataCountList 已登记的材料数量列表
     */
    public void setData(ArrayList<MaterialData> dataList, ArrayList<MaterialData> dataCountList) {
        // The caller's list is kept by reference, not copied, so the level filter below removes
        // entries from the caller's list, such as a category's leaf list, as well.
        mDataList = dataList;
        if (mDataList != null) {
            for (MaterialData data : mDataList) {
                if (data == null) {
                    continue;
                }
                data.useNum = 0;//对所有二级材料清空
                // contains and indexOf go through MaterialData.equals, which compares materialId
                // only, so a clone stored in the registered list matches the row object it was
                // made from.
                if (dataCountList != null && dataCountList.contains(data)) {//已在清单中
                    // Example: a registered entry with id A and useNum 3 sets row A to 3. A
                    // registered entry with useNum 0 is removed and row A stays 0.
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
                // Only level "2" rows survive; for example, rows with levels 2, 3, 2 leave two
                // rows.
                if (!data.getLevel().equals("2")) {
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
     * Reapplies the registered counts to the current rows without replacing the list. It then
     * filters and scrolls exactly as setData does.
     */
    public void upData(ArrayList<MaterialData> dataCountList) {
        if (mDataList != null) {
            for (MaterialData data : mDataList) {
                if (data == null) {
                    continue;
                }
                data.useNum = 0;//对所有二级材料清空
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
                if (!data.getLevel().equals("2")) {
                    iterator.remove();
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
        if (mDataList != null) {
            MaterialData data = mDataList.get(position);
            if (data != null && holder != null) {
                holder.name.setText(data.getMaterialNamePartDesc());
                if (data.getLeafList() != null && !data.getLeafList().isEmpty()) {
                    //检验是否已添加数据（三级有数据）
                    int i = 0;
                    for (MaterialData m : data.getLeafList()) {
                        if (mActivity.mWarehouseDataList.contains(m)) {
                            MaterialData m1 = mActivity.mWarehouseDataList.get(mActivity.mWarehouseDataList.indexOf(m));
                            if (m1.useNum > 0) {
                                i += m1.useNum;
                                // The child object is given the registered count so that the
                                // select dialog, opened on this same leaf list, starts from it.
                                m.useNum = m1.useNum;
                            } else {
                                m1.useNum = 0;
                            }
                        }
                    }
                    if (i < 1) {
                        holder.minus.setVisibility(View.GONE);
                        holder.count.setVisibility(View.GONE);
                        holder.count.setText("");
                        data.useNum = 0;
                    } else {
                        holder.minus.setVisibility(View.VISIBLE);
                        holder.count.setVisibility(View.VISIBLE);
                        data.useNum = i;
                        holder.count.setText(String.valueOf(data.useNum));
                    }
                } else {//二级没有子类（三级）
                    // A row without children shows its own useNum, which the click handler keeps
                    // in step with the registered list.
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
                            "com/velmetia/site/order/material/MaterialAdapter$ViewHolder$1", "onClick",
                            "onClick(Landroid/view/View;)V");
                    int position = ViewHolder.this.getAdapterPosition();
                    if (mDataList != null && position != RecyclerView.NO_POSITION) {
                        MaterialData data = mDataList.get(position);
                        if (data != null) {
                            switch (v.getId()) {
                                case R.id.order_material_register_item_material_add:
                                    // A row with third-level children is edited only through the
                                    // dialog; add and minus both open it with the child list.
                                    if (data.getLeafList() != null && !data.getLeafList().isEmpty()) {//有三级子类，弹出选择框
                                        mActivity.showSelectDialog(data.getLeafList());
                                    } else {
                                        // The first add on an unregistered row stores a clone, not
                                        // the row itself. Later clicks update the clone's count
                                        // through indexOf. Example: useNum goes 0 to 1 and a clone
                                        // is added; the next add sets the clone to 2.
                                        data.useNum++;
                                        //清单列表有此项，数量修改
                                        if (mActivity.mWarehouseDataList.contains(data)) {
                                            if (data.useNum > 0) {
                                                mActivity.mWarehouseDataList.get(mActivity.mWarehouseDataList.indexOf(data)).useNum = data.useNum;
                                            } else {
                                                mActivity.mWarehouseDataList.remove(data);
                                            }
                                        } else {
                                            mActivity.mWarehouseDataList.add(data.cloneData());
                                        }
                                    }
                                    break;
                                case R.id.order_material_register_item_material_minus:
                                    if (data.getLeafList() != null && !data.getLeafList().isEmpty()) {//有三级子类，弹出选择框
                                        mActivity.showSelectDialog(data.getLeafList());
                                    } else {
                                        // Minus on a registered row at 1 takes it to 0 and removes
                                        // the entry from the registered list. An unregistered row
                                        // is never added by minus.
                                        data.useNum--;
                                        //清单列表有此项，数量修改
                                        if (mActivity.mWarehouseDataList.contains(data)) {
                                            if (data.useNum > 0) {
                                                mActivity.mWarehouseDataList.get(mActivity.mWarehouseDataList.indexOf(data)).useNum = data.useNum;
                                            } else {
                                                mActivity.mWarehouseDataList.remove(data);
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Clamps counts that went negative. For example, minus on an
                            // unregistered row at 0 gives -1 and is reset to 0.
                            if (data.useNum < 1) {
                                data.useNum = 0;
                            }
                        }
                    }
                    // The activity is told to recount after each click. The full rebind then also
                    // recomputes the summed counts of rows that have children.
                    mActivity.statisticsCount();
                    notifyDataSetChanged();
                }
            };
            minus.setOnClickListener(listener);
            add.setOnClickListener(listener);
        }
    }
}
