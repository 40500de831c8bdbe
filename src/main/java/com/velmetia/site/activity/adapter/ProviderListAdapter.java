/*
 * Binds providers to rows showing the provider name, left-aligned within its container.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.Provider;

import java.util.List;

/**
 * 快递品牌列表适配器
 *
 */
public class ProviderListAdapter extends QuickAdapter<Provider> {
    public ProviderListAdapter(Context pContext) {
        super(pContext, R.layout.item_select_express);
    }
    /**
     * Supplies the initial provider list directly to QuickAdapter.
     */
    public ProviderListAdapter(Context pContext, List<Provider> pData) {
        super(pContext, R.layout.item_select_express, pData);
    }

    @Override
    protected void convert(BaseAdapterHelper pHelper, Provider pItem) {
        // The name view's parent must be a LinearLayout, since its gravity is set through a cast
        // on every bind.
        pHelper.setText(R.id.item_select_express_expressNameTxt, pItem.providerName);
        // 左对齐
        ((LinearLayout)pHelper.getView(R.id.item_select_express_expressNameTxt).getParent()).setGravity(Gravity.LEFT);
    }
}
