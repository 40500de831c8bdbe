/*
 * Shows each BillCandidateObject as a row with its bill number and express name, and exposes a
 * Filter through Filterable.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.BillCandidateObject;

public class BillCandidateListAdapter extends QuickAdapter<BillCandidateObject> implements Filterable {
    public BillCandidateListAdapter(Context context) {
        super(context, R.layout.item_bill_candidate);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, BillCandidateObject item) {
        helper.setText(R.id.item_bill_candidate_txtBillNO, item.bill);
        helper.setText(R.id.item_bill_candidate_txtExpressName, item.expressName);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = data;
                results.count = data.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                return;
            }
        };
    }
}
