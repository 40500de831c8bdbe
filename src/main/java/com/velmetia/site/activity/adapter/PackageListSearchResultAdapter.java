/*
 * Binds PackageListItem objects to list rows through QuickAdapter, with flags that switch between
 * a simple row, a time-and-status row and a price-and-payment row. convert reads the flags each
 * time a row is bound, so a setter called after the data is shown takes effect on the next bind or
 * on notifyDataSetChanged. In select mode a checkbox writes the choice into the item's mIsSelected
 * and posts an OnPackageSelectedEvent on the default EventBus. getSelectedPackages,
 * saveSelectedPackages and restoreSelectedPackages turn that selection into a comma list and map
 * it back onto the current data.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.PackageListItem;
import com.velmetia.site.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PackageListSearchResultAdapter extends QuickAdapter<PackageListItem> {

    private boolean mIsShowStatus;
    private Context mContext;
    private boolean mIsSimpleMode; // 是否为精简面板，默认值为false
    private boolean mIsShowPrice;
    private boolean mIsSelectMode;
    /**
     * Holds the result of getSelectedPackages, such as "12,34," with a trailing comma, or null
     * after cleanSelectedPackages.
     */
    private String mSelectedPackages; // 选中的包裹列表（pkgIds）

    public PackageListSearchResultAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        mContext = context;
        mIsShowStatus = true; // 默认为显示包裹状态
        mIsSimpleMode = false; // 默认不为精简面板
        mIsShowPrice = false; // 默认不显示价格，显示包裹时间
        mIsSelectMode = false; // 默认为不选中模式
    }

    /**
     * 设置是否显示状态
     * 
     * @param pIsShowStatus true：显示包裹状态，false：不显示包裹状态
     */
    public void setIsShowStatus(boolean pIsShowStatus) {
        this.mIsShowStatus = pIsShowStatus;
    }

    /**
     * 设置是否为简单面板模式
     * 
     * @param pIsSimpleMode true：没有下部操作面板，false：包含下部操作面板
     */
    public void setIsSimpleMode(boolean pIsSimpleMode) {
        this.mIsSimpleMode = pIsSimpleMode;
    }

    /**
     * 设置是否需要折算成价格
     * 
     * @param pIsShowPrice true：显示包裹价格，false：显示详细时间
     */
    public void setIsShowPrice(boolean pIsShowPrice) {
        mIsShowPrice = pIsShowPrice;
    }

    /**
     * 设置选择页面
     * 
     * @param pIsSelectMode 是否选择模式
     */
    public void setIsSelectMode(boolean pIsSelectMode) {
        mIsSelectMode = pIsSelectMode;
    }

    /**
     * 获取当前选择的包裹列表
     * 
     * @return 逗号分隔的名包裹号
     */
    public String getSelectedPackages() {
        // Returns an empty string when no data has been set yet.
        if (data == null) {
            // 包裹列表还没有填充
            return "";
        }
        else {
            StringBuilder stringBuilder = new StringBuilder();
            // Iterates over a copy of data, so the loop works on a fixed snapshot of the list.
            List<PackageListItem> localData = new ArrayList<>(data);
            for (PackageListItem item : localData) {
                if (item.mIsSelected) {
                    stringBuilder.append(item.pkgReceiveId).append(",");
                }
            }
            return stringBuilder.toString();
        }
    }

    /**
     * 选择列表清空
     */
    public void cleanSelectedPackages() {
        // Only the saved string is dropped, and each item keeps its mIsSelected flag.
        mSelectedPackages = null;
    }

    /**
     * 保存当前选择的包裹列表
     */
    public void saveSelectedPackages() {
        // Must run before data is replaced for restoreSelectedPackages to find the earlier choice.
        mSelectedPackages = getSelectedPackages();
    }

    /**
     * 恢复上次选择的包裹列表
     */
    public void restoreSelectedPackages() {
        if (!StringUtils.isBlank(mSelectedPackages) && data != null) {
            // 按完整包裹号匹配，避免一个包裹号是另一个的子串时误选
            String selected = "," + mSelectedPackages;
            for (PackageListItem item : data) {
                // Every item is reassigned, so items absent from the saved list are deselected.
                item.mIsSelected = selected.indexOf("," + item.pkgReceiveId + ",") >= 0;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(final BaseAdapterHelper helper, final PackageListItem item) {
        helper.setText(R.id.item_package_phone_tv,
                "手机:" + (StringUtils.isBlank(item.receiverPhone) ? "空" : item.receiverPhone));
        helper.setText(R.id.item_package_address_tv,
                "房号:" + (StringUtils.isBlank(item.roomNumber) ? "空" : item.roomNumber));
        helper.setText(R.id.item_package_bill_tv, item.bill);
        helper.setText(R.id.item_package_express_name_tv, item.expressName);
        // In simple mode the lower panel is hidden and nothing in the else branch runs, including
        // the checkbox handling.
        if (mIsSimpleMode) {
            helper.setVisible(R.id.item_package_furtherPanelDivider, false);
            helper.setVisible(R.id.item_package_furtherPanelContent, false);
        }
        else {
            helper.setVisible(R.id.item_package_furtherPanelDivider, true);
            helper.setVisible(R.id.item_package_furtherPanelContent, true);
            // Hidden first and shown again only for APPOINTMENT or TAKEN with isBookEdit, so a
            // recycled row does not keep the label.
            helper.setVisible(R.id.item_package_change_time, false);
            if (!mIsShowPrice) {
                if (item.status.equals("STORAGE")) {
                    helper.setText(R.id.item_package_time_tv, "于" + item.storeTime + "  入库");
                    if (mIsShowStatus) {
                        helper.setText(R.id.item_package_state_tv, "在库包裹");
                        helper.setTextColor(R.id.item_package_state_tv, mContext.getResources()
                                .getColor(R.color.text_3rd));
                    }
                }
                else if (item.status.equals("APPOINTMENT")) {
                    helper.setText(R.id.item_package_time_tv, "于" + item.deliveryBookTime + "  预约");
                    if (mIsShowStatus) {
                        helper.setText(R.id.item_package_state_tv, "已预约");
                        helper.setTextColor(R.id.item_package_state_tv, mContext.getResources()
                                .getColor(R.color.text_title6));
                    }
                    helper.setVisible(R.id.item_package_change_time, item.isBookEdit);
                }
                else if (item.status.equals("TAKEN")) {
                    helper.setText(R.id.item_package_time_tv, "于" + item.takenTime + "  领单");
                    if (mIsShowStatus) {
                        helper.setText(R.id.item_package_state_tv, "已领单");
                        helper.setTextColor(R.id.item_package_state_tv, mContext.getResources()
                                .getColor(R.color.text_title6));
                    }
                    helper.setVisible(R.id.item_package_change_time, item.isBookEdit);
                }
                else if (item.status.equals("SIGNED")) {
                    helper.setText(R.id.item_package_time_tv, "于" + item.completeDeliverTime + "  签收");
                    if (mIsShowStatus) {
                        helper.setText(R.id.item_package_state_tv, "已签收");
                        helper.setTextColor(R.id.item_package_state_tv, mContext.getResources()
                                .getColor(R.color.text_price));
                    }
                }
            }
            else {
                // A storePrice of "12.5" shows as "12.5元", and a blank price shows as "0元".
                helper.setText(R.id.item_package_time_tv, (StringUtils.isBlank(item.storePrice)
                        ? "0"
                        : item.storePrice)
                        + "元");
                String payStatusMessage = "未支付";
                int payStatusColor = mContext.getResources().getColor(R.color.text_title7);
                // A non-blank orderId is taken as paid and switches both the message and the
                // color.
                if (!StringUtils.isBlank(item.orderId)) {
                    payStatusMessage = "已支付";
                    payStatusColor = mContext.getResources().getColor(R.color.text_price);
                }
                // A blank or zero price clears the message, while the color chosen above is still
                // applied.
                if (StringUtils.isBlank(item.storePrice)
                        || Double.valueOf(item.storePrice) == 0) {
                    payStatusMessage = "";
                }
                helper.setText(R.id.item_package_state_tv, payStatusMessage);
                helper.setTextColor(R.id.item_package_state_tv, payStatusColor);
            }
            if (mIsSelectMode) {
                CheckBox isSelectCheckBox = helper.getView(R.id.item_package_selected);
                isSelectCheckBox.setVisibility(View.VISIBLE);
                // The listener is removed before setChecked because a recycled checkbox still
                // carries the listener of its previous item, which setChecked would otherwise fire
                // against the wrong package.
                isSelectCheckBox.setOnCheckedChangeListener(null); // 设置选择改变的侦听，之前需要考虑控件复用
                isSelectCheckBox.setChecked(item.mIsSelected);
                // 选中包裹
                isSelectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        List<Object> list = new ArrayList<>();
                        list.add(buttonView);
                        list.add(Boolean.valueOf(isChecked));
                        MobileDispatcher.monitorListener(list,
                                "com/velmetia/site/activity/adapter/PackageListSearchResultAdapter$1",
                                "onCheckedChanged", "onCheckedChanged(Landroid/widget/CompoundButton;Z)V");
                        // The item is updated before the event is posted, and the event carries
                        // the same object, so receivers see the new mIsSelected.
                        item.mIsSelected = isChecked;
                        EventBus.getDefault().post(new OnPackageSelectedEvent(item));
                    }
                });// end setOnCheckedChangeListener
            }
        }
    }

    /**
     * Posted on the default EventBus each time the user checks or unchecks a package in select
     * mode.
     */
    public static class OnPackageSelectedEvent {
        public PackageListItem mPackageItem;

        public OnPackageSelectedEvent(PackageListItem pPackageItem) {
            mPackageItem = pPackageItem;
        }
    }

}
