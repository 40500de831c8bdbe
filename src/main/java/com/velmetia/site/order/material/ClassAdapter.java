/*
 * Shows the top-level material categories as a list with one selected row and feeds the selected
 * category's child list into the linked MaterialAdapter. It passes along the activity's
 * mWarehouseDataList so that adapter can restore counts. init must run before setData or any
 * click, because both read mActivity and mMaterialAdapter. mPosition is shared between binding and
 * the click handler. A click moves the highlight, reloads the material adapter and rebinds every
 * row.
 */
package com.velmetia.site.order.material;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;

import java.util.ArrayList;
import java.util.List;

public class ClassAdapter extends RecyclerView.Adapter<ClassAdapter.ViewHolder> {

    private LinearLayoutManager mLayoutManager;
    private ArrayList<MaterialData> mDataList;
    private MaterialAdapter mMaterialAdapter;

    private RegisterMaterialActivity mActivity;
    /**
     * Index of the highlighted category; setData resets it to 0 and a click sets it to the tapped
     * row.
     */
    int mPosition = 0;

    public void init(RegisterMaterialActivity activity, LinearLayoutManager layoutManager, MaterialAdapter adapter) {
        mActivity = activity;
        mLayoutManager = layoutManager;
        mMaterialAdapter = adapter;
    }

    public void setData(ArrayList<MaterialData> dataList) {
        mDataList = dataList;
        mPosition = 0;
        if (mDataList != null) {
            // The first category's children are loaded by default, which matches mPosition being
            // reset to 0 just above.
            if (mMaterialAdapter != null && !dataList.isEmpty()) {
                mMaterialAdapter.setData(dataList.get(0).getLeafList(), mActivity.mWarehouseDataList);
            }
            for (MaterialData data : mDataList) {
                if (data != null && data.getLeafList() != null && !data.getLeafList().isEmpty() && !"1".equals(data.getLevel())) {
                }
            }
        }
        // Returns the list to the top so the highlighted first row is in view after new data
        // arrives.
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPosition(0);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_material_register_item_class, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mDataList != null) {
            MaterialData data = mDataList.get(position);
            if (data != null && holder != null) {
                holder.name.setText(data.getMaterialNamePartDesc());
                // The selected row gets a white background and all others a light grey one.
                // Because every change calls notifyDataSetChanged, the previous selection is
                // repainted grey on the same pass.
                if (position == mPosition) {
                    holder.layout.setBackgroundResource(R.color.white);
                } else {
                    holder.layout.setBackgroundColor(Color.parseColor("#f4f4f4"));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.order_material_register_item_class);
            name = (TextView) itemView.findViewById(R.id.order_material_register_item_class_name);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    MobileDispatcher.monitorListener(list,
                            "com/velmetia/site/order/material/ClassAdapter$ViewHolder$1", "onClick",
                            "onClick(Landroid/view/View;)V");
                    // getAdapterPosition is NO_POSITION while a layout update is pending, and such
                    // clicks are ignored rather than indexing the list with -1.
                    int position = ViewHolder.this.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    mPosition = position;
                    if (mMaterialAdapter != null) {
                        // Passing the activity's registered list lets the material adapter copy
                        // the saved counts onto the new category's rows instead of showing zeros.
                        mMaterialAdapter.setData(mDataList.get(position).getLeafList(), mActivity.mWarehouseDataList);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }
}
