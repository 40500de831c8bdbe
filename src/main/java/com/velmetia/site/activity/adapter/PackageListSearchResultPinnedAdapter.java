/*
 * Turns a flat list of package items into a list view grouped by area, inserting a header row
 * wherever an item's areaName differs from the previous item's, and supplies the pinned-header
 * callbacks that keep the current area title fixed at the top. initData derives the display list
 * mData from the source list mOriginalData, and replaceAll and addAll rebuild it before notifying
 * the view. getView picks a header or item layout by view type and fills item rows in showItem.
 * The three display flags are read only when a row is bound, and their setters do not notify the
 * view, so set them before data is shown.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmetia.site.R;
import com.velmetia.site.entity.PackageListItem;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.view.refresh.PinnedHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

public class PackageListSearchResultPinnedAdapter extends BaseAdapter
        implements PinnedHeaderAdapter {

	// context
	Context mContext;
	
    // 数据对象
    private List<PackageListItem> mData;
    /**
     * mOriginalData is the source list itself (the reference passed in, so addAll appends to the
     * caller's list); mData is the derived list with a PackageGroupItem row before each area run.
     */
    private List<PackageListItem> mOriginalData;
    
    // 是否将状态作为item列表的附加项显示
    private boolean mIsShowStatus = true;
    
    // 是否简单模式，不显示详细信息
    private boolean mIsSimpleMode = false;
    
    // 是否显示费用
    private boolean mIsShowPrice = false;

    // class variables
    private static final int TYPE_CATEGORY_ITEM = 0;
    /**
     * View type ids must lie in 0 to getViewTypeCount() - 1 for the list view's recycler, which
     * hands getView a convertView of the same type.
     */
    private static final int TYPE_ITEM = 1;

    // 构造函数
    public PackageListSearchResultPinnedAdapter(Context context, List<PackageListItem> pData) {
        mContext = context;
        initData(pData);
    }
    
    /**
     * Leaves mData null so getCount is 0 until replaceAll or addAll supplies data.
     */
    public PackageListSearchResultPinnedAdapter(Context context) {
        mContext = context;
    }
    
    public void setIsShowStatus(boolean pIsShowStatus) {
    	mIsShowStatus = pIsShowStatus;
    }

    public void setIsSimpleMode(boolean pIsSimpleMode) {
    	mIsSimpleMode = pIsSimpleMode;
    }

    public void setIsShowPrice(boolean pIsShowPrice) {
    	mIsShowPrice = pIsShowPrice;
    }

    /**
     * Adopts the given list as the new source and regroups it from scratch.
     */
    public void replaceAll(List<PackageListItem> pData) {
    	initData(pData);
    	notifyDataSetChanged();
    }
    
    /**
     * Appends to the current source and regroups the whole list, so headers only appear where
     * neighbouring areas differ: existing [A, A] plus new [A, B] gives header A, three A items,
     * header B, the B item.
     */
    public void addAll(List<PackageListItem> pData) {
    	if (mOriginalData == null) {
    		mOriginalData  = new ArrayList<PackageListItem>();
    	}
    	mOriginalData.addAll(pData);
    	initData(mOriginalData);
    	notifyDataSetChanged();
    }

    /**
     * Grouping assumes the source is ordered by area; areas A, B, A produce three headers. The
     * first item always gets a header because prevAreaName starts null, and every item needs a
     * non-null areaName since equals is called on it.
     */
    private void initData(List<PackageListItem> pData) {
    	mOriginalData = pData;
    	mData = new ArrayList<PackageListItem>();

    	if (pData != null) {
        	PackageListItem tmpPackageListItem;
        	String prevAreaName = null;
	    	for (PackageListItem item : pData) {
	    		String currentAreaName = item.areaName;
	    		
	    		// 区域分组不同则新增一个item
	    		if (!currentAreaName.equals(prevAreaName)) {
	    			// 每个新区域的第一个插入一个组项
	    			tmpPackageListItem = new PackageGroupItem(item);
	    			mData.add(tmpPackageListItem);
	    	    	
	    	    	prevAreaName = currentAreaName;
	    		}
				
	    		tmpPackageListItem = item;
	    		mData.add(tmpPackageListItem);
	    	}    		
    	}
    }

    // AdapterView methods
    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list view ask isEnabled for each row, which is how header rows
        // are kept from being clicked.
        return false;
    }

    /**
     * Header rows share the list with real items because PackageGroupItem extends PackageListItem,
     * so only the runtime type tells them apart.
     */
    boolean isGroup(Object pDataObject) {
        return (pDataObject instanceof PackageGroupItem);
    }
    
    @Override
    public boolean isEnabled(int position) {
        // Group header rows return false so they cannot be clicked or selected.
        return (mData == null || position < 0 || position > getCount() || !isGroup(mData.get(position)));
    }

    @Override
    public int getCount() {
        return (mData == null ? 0 : mData.size());
    }
    
    /**
     * Counts real packages only: three packages in two areas give getCount 5 but getActualCount 3.
     */
    public int getActualCount() {
        return (mOriginalData == null ? 0 : mOriginalData.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows map to TYPE_CATEGORY_ITEM and all other rows to TYPE_ITEM.
        return (mData == null || position < 0 || position > getCount())
                ? TYPE_ITEM
                : (isGroup(mData.get(position)) ? TYPE_CATEGORY_ITEM : TYPE_ITEM);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than throwing for out-of-range positions, which getPinnedHeaderState
        // relies on when it probes position + 1 past the last row.
        return (position < 0 || position >= mData.size() ? null : mData.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        HeaderViewHolder headerViewHolder = null;
        ItemViewHolder itemViewHolder = null;
        // Both row kinds are PackageListItem, so this cast holds for headers and items alike.
        PackageListItem itemViewData = (PackageListItem)getItem(position);

        switch (type) {
            case TYPE_CATEGORY_ITEM:
                if (convertView == null) {
                    // A fresh header view gets its holder stored as the tag so a recycled view can
                    // skip findViewById.
                    convertView = getHeaderView();
                    headerViewHolder = new HeaderViewHolder();
                    headerViewHolder.areaNameTxt = (TextView) convertView.findViewById(R.id.item_package_group_title);
                    convertView.setTag(headerViewHolder);
                }
                else {
                    headerViewHolder = (HeaderViewHolder) convertView.getTag();
                }
                // The header title is the areaName of the item the group row was built from.
                headerViewHolder.areaNameTxt.setText(((PackageGroupItem)itemViewData).getGroupName());
                break;
            case TYPE_ITEM:
                if (convertView == null) {
                    convertView = ((LayoutInflater) mContext.getApplicationContext()
		                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.item_package_list, null);
                    itemViewHolder = new ItemViewHolder();
                    itemViewHolder.receiverPhone = (TextView)convertView.findViewById(R.id.item_package_phone_tv);
                    itemViewHolder.roomNumber = (TextView)convertView.findViewById(R.id.item_package_address_tv);
                    itemViewHolder.bill = (TextView)convertView.findViewById(R.id.item_package_bill_tv);
                    itemViewHolder.expressName = (TextView)convertView.findViewById(R.id.item_package_express_name_tv);
                    itemViewHolder.packageTime = (TextView)convertView.findViewById(R.id.item_package_time_tv);
                    itemViewHolder.packageStatus = (TextView)convertView.findViewById(R.id.item_package_state_tv);
                    itemViewHolder.furtherPanelDivider = convertView.findViewById(R.id.item_package_furtherPanelDivider);
                    itemViewHolder.furtherPanelContent = convertView.findViewById(R.id.item_package_furtherPanelContent);
                    itemViewHolder.changeTimeLabel = (TextView)convertView.findViewById(R.id.item_package_change_time);
                    convertView.setTag(itemViewHolder);
                }
                else {
                    itemViewHolder = (ItemViewHolder)convertView.getTag();
                }
                // Recycled item views are fully rebound here, which is why showItem resets
                // visibilities each time.
                showItem(itemViewHolder, itemViewData);
                break;
        }

        return (convertView);
    }

    /**
     * Phone and room fall back to "空" when blank. In detail mode the time line and status label
     * come from the item's status, which must be non-null; a status outside the four handled
     * values sets neither text.
     */
    protected void showItem(ItemViewHolder pHolder, PackageListItem pData) {
        pHolder.receiverPhone.setText("手机:" + (StringUtils.isBlank(pData.receiverPhone) ? "空" : pData.receiverPhone));
        pHolder.roomNumber.setText("房号:" + (StringUtils.isBlank(pData.roomNumber) ? "空" : pData.roomNumber));
        pHolder.bill.setText(pData.bill);
        pHolder.expressName.setText(pData.expressName);
        
        // 简单模式下隐藏详细信息
        if (mIsSimpleMode) {
        	pHolder.furtherPanelDivider.setVisibility(View.GONE);
        	pHolder.furtherPanelContent.setVisibility(View.GONE);
        }
        else {
        	pHolder.furtherPanelDivider.setVisibility(View.VISIBLE);
        	pHolder.furtherPanelContent.setVisibility(View.VISIBLE);
        	// The change-time label is hidden first and reshown only for APPOINTMENT or TAKEN
        	// items with isBookEdit, so a recycled row never keeps it.
        	pHolder.changeTimeLabel.setVisibility(View.GONE);
        	
        	if (!mIsShowPrice) {
                if (pData.status.equals("STORAGE")) {
                    pHolder.packageTime.setText("于" + pData.storeTime + "  " + "入库");
                    // With mIsShowStatus false the status text and colour are left untouched.
                    if (mIsShowStatus) {
	                	pHolder.packageStatus.setText("在库包裹");
	                    pHolder.packageStatus.setTextColor(mContext.getResources().getColor(R.color.text_3rd));
                    }
                }
                else if (pData.status.equals("APPOINTMENT")) {
	                pHolder.packageTime.setText("于" + pData.deliveryBookTime + "  " + "预约");
	                if (mIsShowStatus) {
		                pHolder.packageStatus.setText("已预约");
		                pHolder.packageStatus.setTextColor(mContext.getResources().getColor(R.color.text_title6));
	                }
	                if (pData.isBookEdit) {
	                	pHolder.changeTimeLabel.setVisibility(View.VISIBLE);
	                }
                }
                else if (pData.status.equals("TAKEN")) {
	                pHolder.packageTime.setText("于" + pData.takenTime + "  " + "领单");
	                if (mIsShowStatus) {
		                pHolder.packageStatus.setText("已领单");
		                pHolder.packageStatus.setTextColor(mContext.getResources().getColor(R.color.text_title6));
	                }
	                if (pData.isBookEdit) {
	                	pHolder.changeTimeLabel.setVisibility(View.VISIBLE);
	                }
                }
                else if (pData.status.equals("SIGNED")) {
                    pHolder.packageTime.setText("于" + pData.completeDeliverTime + "  " + "签收");
                    if (mIsShowStatus) {
	                    pHolder.packageStatus.setText("已签收");
	                    pHolder.packageStatus.setTextColor(mContext.getResources().getColor(R.color.text_price));
                    }
                }        		
        	}
        	else {
        		// 显示费用
                pHolder.packageTime.setText("费用");
                // A blank storePrice shows as "0元".
                pHolder.packageStatus.setText((StringUtils.isBlank(pData.storePrice) ? "0" : pData.storePrice) + "元");
                pHolder.packageStatus.setTextColor(mContext.getResources().getColor(R.color.text_price));
        	}
        }
    }

    // 实现PinnedHeaderAdapter
    
    @Override
    public int getPinnedHeaderState(int position) {
        // Gives 0 for a negative position; otherwise 2 when this row is an item and the next row
        // is a header, else 1. For rows [header A, a1, header B, b1]: position 1 gives 2, position
        // 0 gives 1, and position 3 gives 1 because getItem(4) is null.
        int ret = 0;

        if (position >= 0) {
            Object aObject = getItem(position);
            Object aNextObject = getItem(position + 1);
            boolean isSection = isGroup(aObject);
            boolean isNextSection = (aNextObject != null ? isGroup(aNextObject) : false);
            ret = (!isSection && isNextSection ? 2 : 1);
        }

        return (ret);
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
    	// 标题为列表中的区域名称
        String titleValue = "";
        // The title comes from the group row or from the item's own areaName, so any position
        // names its area; a blank title leaves the header text as it was.
        Object aItem = getItem(position);
        if (aItem != null) {
	        if (aItem instanceof PackageGroupItem) {
	        	titleValue = ((PackageGroupItem)aItem).getGroupName();
	        }
	        else {
	        	titleValue = ((PackageListItem)aItem).areaName;
	        }
        }
        if (!StringUtils.isBlank(titleValue)) {
            ((TextView)header.findViewById(R.id.item_package_group_title)).setText(titleValue);
        }
    }

    @Override
    public boolean isHeaderActionArea(int pXPos, int pYPos, View pHeader) {
        // The pinned header has no touch area, and onHeaderAction does nothing.
        return (false);
    }

    @Override
    public void onHeaderAction(int pFirstVisibleChildPosition) {
    }
    
    /**
     * Explicit AbsListView layout params are set because inflating with a null parent does not
     * apply the layout root's XML layout params.
     */
    public View getHeaderView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(R.layout.item_package_group, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return (headerView);
    }

    /**
     * Caches the item layout's child views; stored as the row view's tag.
     */
    static class ItemViewHolder {
        public TextView receiverPhone;
        public TextView roomNumber;
        public TextView bill;
        public TextView expressName;
        public TextView packageTime;
        public TextView packageStatus;
        public View furtherPanelDivider;
        public View furtherPanelContent;
        public TextView changeTimeLabel;
    }

    static class HeaderViewHolder {
        public TextView areaNameTxt;
    }

    /**
     * 分组包裹列表项类
     */
    class PackageGroupItem extends PackageListItem {
        /**
         * The wrapped item is the first package of its area; only its areaName is read, through
         * getGroupName.
         */
        public PackageListItem mPackageListItem;

        public PackageGroupItem(PackageListItem pPackageListItem) {
            super();
            mPackageListItem = pPackageListItem;
        }
        
        public String getGroupName() {
        	return (mPackageListItem.areaName);
        }
    }
}
