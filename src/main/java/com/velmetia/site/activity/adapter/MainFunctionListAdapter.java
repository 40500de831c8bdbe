/*
 * Fills item_main_function rows from MainPresenter.FunctionItem entries, setting each row's image
 * from mIconResId and its label from mTitle. The second constructor starts with the given list.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.presenter.MainPresenter;

import java.util.List;

/**
 * 首页快捷功能组件适配器
 *
 */
public class MainFunctionListAdapter extends QuickAdapter<MainPresenter.FunctionItem> {
    private Context mContext;

    public MainFunctionListAdapter(Context context) {
        super(context, R.layout.item_main_function);
        mContext = context;
    }

    public MainFunctionListAdapter(Context context, List<MainPresenter.FunctionItem> data) {
        super(context, R.layout.item_main_function, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, MainPresenter.FunctionItem item) {
        // mIconResId is used as a drawable resource id, not a URI or bitmap.
        helper.setImageResource(R.id.item_main_function_img, item.mIconResId);
        helper.setText(R.id.item_main_function_text, item.mTitle);
    }
}
