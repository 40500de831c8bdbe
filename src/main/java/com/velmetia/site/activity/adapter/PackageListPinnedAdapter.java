/*
 * Turns a flat list of packages into ListView rows by inserting a group row wherever the area name
 * changes from one package to the next, and supplies the pinned header that follows the current
 * group while scrolling. initData builds mData from mOriginalData, and getCount, getItem,
 * getItemViewType and isEnabled all read mData, so each public method that changes data rebuilds
 * it and then calls notifyDataSetChanged. getView inflates a group row or a package row according
 * to the row type. getPinnedHeaderState and configurePinnedHeader tell the pinned list whether to
 * show the header or push it up, and which area name it shows.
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

/**
 * 按区域分组显示包裹列表的适配器，分组标题可以固定在列表顶部
 */
public class PackageListPinnedAdapter extends BaseAdapter implements PinnedHeaderAdapter {
    /*
     * Two types of views, the normal ListView item, and the group header item
     */
	private static final int TYPE_CATEGORY_ITEM = 0;
    /**
     * The two type values are 0 and 1 because getViewTypeCount returns 2, and ListView requires
     * every value from getItemViewType to be below that count.
     */
    private static final int TYPE_ITEM = 1;
    
    
    /**
     * Used to reach the application-wide LayoutInflater and to read colors from resources.
     */
    Context mContext;

    // 原始数据
    private List<PackageListItem> mOriginalData;
    // 包含头部的数据
    private List<PackageListItem> mData;

    /**
     * @param context - Context object used to construct the adapter
     */
    public PackageListPinnedAdapter(Context context) {
        // With this constructor mData stays null, so getCount reports 0 until replaceAll or addAll
        // supplies data.
        mContext = context;
    }

    public PackageListPinnedAdapter(final Context context, List<PackageListItem> mobileItems) {
        mContext = context;
        initData(mobileItems);
    }

    /**
     * The given list itself becomes mOriginalData and is not copied, so a later addAll appends
     * into the caller's list.
     */
    public void replaceAll(List<PackageListItem> pData) {
        initData(pData);
        notifyDataSetChanged();
    }

    /**
     * Appends and then re-runs initData over the whole combined list, so a header is not repeated
     * when the new items continue the last area: existing [A1,A2] plus [A3,B1] gives [hdr A, A1,
     * A2, A3, hdr B, B1].
     */
    public void addAll(List<PackageListItem> pData) {
        if (mOriginalData == null) {
            mOriginalData = new ArrayList<PackageListItem>();
        }
        mOriginalData.addAll(pData);
        initData(mOriginalData);
        notifyDataSetChanged();
    }
    /**
     * 在原始数据中区域名称变化处加入头部数据对象
     * 
     * @param pData 原始数据
     */
    private void initData(List<PackageListItem> pData) {
        // Each call replaces mData with a fresh list, so rows from the previous data never linger.
        mOriginalData = pData;
        mData = new ArrayList<PackageListItem>();
        if (pData != null) {

            // last starts as null, so the first package always gets a header because a non-null
            // area name never equals null.
            String last = null;
            for (PackageListItem item : pData) {
                String tmp = item.areaName;
                PackageListItem itemViewDat;
                // Only the previous package is compared, so areas must already be contiguous:
                // areas [A,B,A] produce three headers, two of them for A.
                if (!tmp.equals(last)) {
                    // The group row goes in before its first package and keeps that package only
                    // to read the area name from it.
                    itemViewDat = new PackageGroupItem(item);
                    mData.add(itemViewDat);
                    last = tmp;
                }
                itemViewDat = item;
                mData.add(itemViewDat);
            }
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returns false because group rows are not clickable, and ListView then asks isEnabled for
        // each row.
        return false;
    }

    boolean isGroup(Object pDataObject) {
        return pDataObject instanceof PackageGroupItem;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only a group row inside the valid range is disabled, while empty data and out-of-range
        // positions count as enabled.
        return mData == null // 列表为空
                || position < 0 // 选项参数不合法，小于0
                || position >= getCount() // 选项参数不合法，不小于总数
                || !isGroup(mData.get(position)); // 选项对应的数据对象不是分组对象，说明是用户列表
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions fall back to the package row type.
        int itemType = TYPE_ITEM;
        if (mData != null // 列表不空
                && position >= 0 // 选项参数不小于0
                && position < getCount() // 选项参数小于元素总数
                && isGroup(mData.get(position))) { // 选项对应的元素是分组对象
            itemType = TYPE_CATEGORY_ITEM;
        }
        return itemType;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0 to size-1 give null rather than throwing, and getPinnedHeaderState
        // relies on this when it reads position+1 beyond the last row.
        PackageListItem item = null;
        if (position >= 0 // 选项参数不小于0
                && position < mData.size()) { // 选项参数小于总数
            item = mData.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView only passes back a recycled convertView of the same view type, so the tag cast
        // in each branch matches the holder that was stored.
        int itemViewType = getItemViewType(position);
        ItemViewHolder viewHolder = null;
        HeaderViewHolder headerViewHolder = null;
        PackageListItem data = (PackageListItem) getItem(position);
        
        switch (itemViewType) {
        case TYPE_CATEGORY_ITEM:
            if (convertView == null) {
                // Group rows reuse getHeaderView, which has the same layout as the pinned header,
                // so item_package_group_title exists in both.
                convertView = getHeaderView();
                headerViewHolder = new HeaderViewHolder();
                headerViewHolder.areaNameTxt = (TextView) convertView.findViewById(R.id.item_package_group_title);
                convertView.setTag(headerViewHolder);
            } else {
                headerViewHolder = (HeaderViewHolder) convertView.getTag();
            }
            headerViewHolder.areaNameTxt.setText(((PackageGroupItem) data).getGroupName());
            break;
        
        case TYPE_ITEM:
            if (convertView == null) {
                // Inflated with a null parent, so the row takes its size from the ListView rather
                // than from the XML root's layout parameters.
                convertView = ((LayoutInflater) mContext.getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.item_package_list, null);
                viewHolder = new ItemViewHolder();

                viewHolder.receiverPhone = (TextView) convertView.findViewById(R.id.item_package_phone_tv);
                viewHolder.roomNumber = (TextView) convertView.findViewById(R.id.item_package_address_tv);
                viewHolder.bill = (TextView) convertView.findViewById(R.id.item_package_bill_tv);
                viewHolder.expressName = (TextView) convertView.findViewById(R.id.item_package_express_name_tv);
                viewHolder.packageTime = (TextView) convertView.findViewById(R.id.item_package_time_tv);
                viewHolder.packageStatus = (TextView) convertView.findViewById(R.id.item_package_state_tv);
                viewHolder.changeTimeLabel = (TextView) convertView.findViewById(R.id.item_package_change_time);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }
            /* Populate the item data */
            showItem(viewHolder, data);
            break;
        }
        return convertView;
    }

    /**
     * A blank phone or room number shows as "空". The change-time label is hidden first and shown
     * again only for APPOINTMENT or TAKEN with isBookEdit, so a recycled row never keeps it
     * visible. Each status puts its own timestamp into the time line.
     */
    protected void showItem(ItemViewHolder viewHolder, PackageListItem item) {
        viewHolder.receiverPhone.setText("手机:" + (StringUtils.isBlank(item.receiverPhone) ? "空" : item.receiverPhone));
        viewHolder.roomNumber.setText("房号:" + (StringUtils.isBlank(item.roomNumber) ? "空" : item.roomNumber));
        viewHolder.bill.setText(item.bill);
        viewHolder.expressName.setText(item.expressName);
        viewHolder.changeTimeLabel.setVisibility(View.GONE);
        if (item.status.equals("STORAGE")) {
            viewHolder.packageTime.setText("于" + item.storeTime + "  入库");
            // For STORAGE and SIGNED the status text is cleared and its color is left unchanged,
            // which does not matter while the text is empty.
            viewHolder.packageStatus.setText("");
        }
        else if (item.status.equals("APPOINTMENT")) {
            viewHolder.packageTime.setText("于" + item.deliveryBookTime + "  预约");
            if (item.isBookEdit) viewHolder.changeTimeLabel.setVisibility(View.VISIBLE);
            viewHolder.packageStatus.setText("待派送");
            viewHolder.packageStatus.setTextColor(mContext.getResources().getColor(R.color.text_title6));
        }
        else if (item.status.equals("TAKEN")) {
            viewHolder.packageTime.setText("于" + item.takenTime + "  领单");
            if (item.isBookEdit) viewHolder.changeTimeLabel.setVisibility(View.VISIBLE);
            viewHolder.packageStatus.setText("正在派送");
            viewHolder.packageStatus.setTextColor(mContext.getResources().getColor(R.color.text_title7));
        }
        else if (item.status.equals("SIGNED")) {
            viewHolder.packageTime.setText("于" + item.completeDeliverTime + "  签收");
            viewHolder.packageStatus.setText("");
        }
    }

    
    @Override
    public boolean isHeaderActionArea(int pX, int pY, View pHeader) {
        // The pinned header never claims a touch, and onHeaderAction does nothing.
        return false;
    }

    @Override
    public void onHeaderAction(int pFirstVisibleChildPosition) {
    }

    
    /**
     * 固定头部状态：0 不显示，1 显示，2 被下一个分组推上去
     */
    @Override
    public int getPinnedHeaderState(int position) {
        // With rows [hdr A, A1, hdr B, B1], position 0 is a group row, giving 1. Position 1 is
        // followed by hdr B, giving 2, so the header is pushed up. Position 3 has no next row,
        // giving 1. A negative position gives 0 and hides the header.
        int state = 0;
        if (position >= 0) {
            PackageListItem item = (PackageListItem) getItem(position);
            PackageListItem itemNext = (PackageListItem) getItem(position + 1);
            boolean isSection  = isGroup(item);
            boolean isNextSectionLastItem = itemNext != null ? isGroup(itemNext) : false;
            if (isSection || !isNextSectionLastItem) {
                state = 1;
            }
            else if (isNextSectionLastItem) {
                state = 2;
            }
        }
        return state;
    }
    
    
    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // A package row's areaName equals its group's name because initData inserts a header at
        // every change of area. The alpha argument is not used, and a blank name leaves the
        // header's previous text in place.
        Object object = getItem(position);
        String groupName = "";
        if (object != null) {
            if (object instanceof PackageGroupItem) {
                groupName = ((PackageGroupItem) object).getGroupName();
            }
            else {
                groupName = ((PackageListItem) object).areaName;
            }
        }

        if (!StringUtils.isBlank(groupName)) {
            TextView qTitleTextView = (TextView) header.findViewById(R.id.item_package_group_title);
            qTitleTextView.setText(groupName);
        }
    }

    /**
     * 分组数据对象
     */
    class PackageGroupItem extends PackageListItem {
        /**
         * Only areaName is read from this package, through getGroupName.
         */
        public PackageListItem mPackageListItem;  // 分组中的第一个包裹

        /**
         * @param pPackageListItem 用于获取分组名称的包裹对象
         */
        public PackageGroupItem(PackageListItem pPackageListItem) {
            this.mPackageListItem = pPackageListItem;
        }

        /**
         * @description 获取分组名称
         * @return 分组名称
         */
        public String getGroupName() {
            return mPackageListItem.areaName;
        }

    }

    /**
     * Holds the row's TextViews found once at inflation, so recycled rows skip findViewById.
     */
    static class ItemViewHolder {
        public TextView receiverPhone;
        public TextView roomNumber;
        public TextView bill;
        public TextView expressName;
        public TextView packageTime;
        public TextView packageStatus;
        public TextView changeTimeLabel;
    }

    static class HeaderViewHolder {
        public TextView areaNameTxt; // 分组显示TextView
    }

    /**
     * 返回需要设置的分组项
     * 
     * @return 分组项
     */
    public View getHeaderView() {
        // Inflating with a null parent drops the layout's root parameters, so width and height are
        // set here explicitly.
        View view = ((LayoutInflater) mContext.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.item_package_group, null);
        // 设置 LayoutParams 宽为FILL_PARENT，高为WRAP_CONTENT
        view.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return view;
    }

}
