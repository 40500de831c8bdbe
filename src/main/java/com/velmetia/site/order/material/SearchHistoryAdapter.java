/*
 * Shows recent search strings as a grid of tappable labels; tapping one copies its text into the
 * owning activity's search field. The activity wires it up through init, then passes a list to
 * setData, which rewinds the grid to the top and redraws it. Binding and the click handler both
 * read that same list by adapter position.
 */
package com.velmetia.site.order.material;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> {
    private RegisterMaterialActivity mActivity;
    private ArrayList<String> mDataList;
    private GridLayoutManager mLayoutManager;

    /**
     * Call this before setData, or setData cannot rewind the grid to the top; the click handler
     * copes with a null activity.
     */
    public void init(RegisterMaterialActivity activity, GridLayoutManager layoutManager) {
        mActivity = activity;
        mLayoutManager = layoutManager;
    }

    /**
     * Keeps the caller's list object rather than copying it, so later edits to that list show
     * after the next refresh; a null list gives zero rows.
     */
    public void setData(ArrayList<String> dataList) {
        mDataList = dataList;
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPosition(0);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_material_register_item_search_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mDataList != null) {
            String data = mDataList.get(position);
            // A null entry clears the label, so a recycled row does not keep the text of an
            // earlier binding.
            if (data != null && holder != null) {
                holder.name.setText(data);
            } else if (holder != null) {
                holder.name.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.order_material_register_item_search_history_name);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    // Passes the clicked view and this listener's class, method name and signature
                    // to MobileDispatcher.monitorListener before the click is handled.
                    MobileDispatcher.monitorListener(list,
                            "com/velmetia/site/order/material/SearchHistoryAdapter$ViewHolder$1", "onClick",
                            "onClick(Landroid/view/View;)V");
                    // The position is read when the click happens; NO_POSITION means the row has
                    // no valid place in the data at that moment, and the tap then changes nothing.
                    int position = getAdapterPosition();
                    if (mDataList != null && position != RecyclerView.NO_POSITION) {
                        String data = mDataList.get(position);
                        if (data != null && mActivity != null && mActivity.mSearchEdit != null) {
                            mActivity.mSearchEdit.setText(data);
                            // Puts the cursor after the inserted text, so "pump" leaves it at
                            // offset 4.
                            mActivity.mSearchEdit.setSelection(data.length());
                        }
                    }
                    notifyDataSetChanged();
                }
            };
            name.setOnClickListener(listener);
        }
    }
}
