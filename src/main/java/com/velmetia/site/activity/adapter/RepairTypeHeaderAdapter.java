/*
 * Binds repair categories to menu rows, colouring the title and optionally the background and a
 * side indicator for the row whose bizId matches the selected id. Only setSelectedBizId refreshes
 * the view; the other setters take effect on the next bind.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.RepairTypeFromC;
import com.velmetia.site.util.StringUtils;

/**
 * 维修分类菜单列表适配器
 *
 */
public class RepairTypeHeaderAdapter extends QuickAdapter<RepairTypeFromC> {
	Context mContext;
	
	private String mSelectedBizId;
	
	private boolean mHighlightMode = false;
	
	private boolean mHasIndicator = false;
	
	/**
	 * Background and highlight colours are colour values applied directly by setBackgroundColor,
	 * not resource ids.
	 */
	private int mBackgroundColor = -1;
	
	private int mHighlightColor = 0;
	
	public RepairTypeHeaderAdapter(Context pContext) {
		super(pContext, R.layout.item_repair_type_list);
		mContext = pContext;
	}
	
	public void setHighlightMode(boolean pHighlightMode) {
    	mHighlightMode = pHighlightMode;
    }
    
    public void setHasIndicator(boolean pHasIndicator) {
    	mHasIndicator = pHasIndicator;
    }

	public void setSelectedBizId(String pSelectedBizId) {
    	mSelectedBizId = pSelectedBizId;
    	notifyDataSetChanged();
    }
	
	public void setBackgroundColor(int pBackgroundColor) {
		mBackgroundColor = pBackgroundColor;
	}
	
	public void setHighlightColor(int pHighlightColor) {
		mHighlightColor = pHighlightColor;
	}

	@Override
	protected void convert(BaseAdapterHelper pHelper, RepairTypeFromC pItem) {
		pHelper.setText(R.id.item_list_txtTitle, pItem.bizName);
		// Every bind resets the background first so a recycled row does not keep a previous row's
		// colour.
		pHelper.setBackgroundColor(R.id.item_list_container, mBackgroundColor);
		// In highlight mode every row takes the highlight colour, not just the selected one.
		if(mHighlightMode){
			pHelper.setBackgroundColor(R.id.item_list_container, mHighlightColor);
		}
		pHelper.setTextColor(R.id.item_list_txtTitle, mContext.getResources().getColor(R.color.text_title2));
		// A blank selection matches nothing; otherwise the row's bizId must be non-null for equals
		// to be called on it.
		if (!StringUtils.isBlank(mSelectedBizId) && pItem.bizId.equals(mSelectedBizId)) {
			pHelper.setTextColor(R.id.item_list_txtTitle, mContext.getResources().getColor(R.color.app_main));
		}
		
		// With an indicator, the indicator is hidden on every row, then shown and given the
		// highlight background only on the selected one.
		if (mHasIndicator) {
			View selectedIndicator = pHelper.getView(R.id.item_list_selectedIndicator);
			selectedIndicator.setVisibility(View.INVISIBLE);
			if (!StringUtils.isBlank(mSelectedBizId) && pItem.bizId.equals(mSelectedBizId)) {
				pHelper.setBackgroundColor(R.id.item_list_container, mHighlightColor);
				selectedIndicator.setVisibility(View.VISIBLE);
			}
		}
	}
}
