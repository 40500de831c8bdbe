/*
 * Supplies a fixed list of function entries for the main screen, each pairing a POS_ id with an
 * icon drawable and a title.
 */
package com.velmetia.site.presenter;

import com.velmetia.site.R;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.model.impl.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class MainPresenter extends BaseModel {

    /**
     * Ids are not contiguous: 1 is unassigned, and POS_GROUP_2_INDEX and POS_F2F_GATHERING are
     * both 20, so a switch cannot list both as separate cases.
     */
    public static final int POS_PACKAGE_CHECKIN = 0;            // 包裹入库
    public static final int POS_PACKAGE_MINE = 2;               // 我的包裹
    public static final int POS_PACKAGE_DONE = 3;               // 已派件
    public static final int POS_PACKAGE_LIST = 4;               // 包裹列表
    public static final int POS_POST_ANNOUCEMENT = 5;           // 客户公告
    public static final int POS_SETTING = 6;                    // 设置
    public static final int POS_PACKAGE_USER_INFO_EDIT = 7;     // 包裹资料
    public static final int POS_GENERAL_PAY = 8;                // 通用收款
    public static final int POS_SERVICE_LIST = 9;               // 服务列表
    public static final int POS_PACKAGE_SELF_PICKUP = 10;       // 自提
    public static final int POS_GROUP_2_INDEX = 20;
    public static final int POS_F2F_GATHERING = 20;
    public static final int POS_PAYMENT_GATHERING = 21;
    public static final int POS_SERVICE_ORDER_LIST = 22;

    /**
     * Plain mutable holder; mFunctionId takes one of the POS_ values, and nothing here checks that
     * it does.
     */
    public static class FunctionItem {
        public int mFunctionId;
        public int mIconResId;
        public String mTitle;
    }

    /*
     * 快递员使用
     * 功能列表
     */
    public List<FunctionItem> getExpressFunctionList() {
        // Eight new items are built on each call, in add order rather than id order: 0, 2, 3, 4,
        // 10, 7, 8, 9.
        List<FunctionItem> functionItems = new ArrayList<>();

        FunctionItem item = new FunctionItem();
        item.mFunctionId = POS_PACKAGE_CHECKIN;
        item.mIconResId = R.drawable.ic_main_pkg_checkin;
        item.mTitle = "快件入库";
        functionItems.add(item);

        // The item variable is reassigned to a new object before each add, so earlier entries in
        // the list are not overwritten.
        item = new FunctionItem();
        item.mFunctionId = POS_PACKAGE_MINE;
        item.mIconResId = R.drawable.ic_main_pkg_mine;
        item.mTitle = "已领单";
        functionItems.add(item);

        item = new FunctionItem();
        item.mFunctionId = POS_PACKAGE_DONE;
        item.mIconResId = R.drawable.ic_main_pkg_done;
        item.mTitle = "签收";
        functionItems.add(item);

        item = new FunctionItem();
        item.mFunctionId = POS_PACKAGE_LIST;
        item.mIconResId = R.drawable.ic_main_pkg_list;
        item.mTitle = "包裹列表";
        functionItems.add(item);

        item = new FunctionItem();
        item.mFunctionId = POS_PACKAGE_SELF_PICKUP;
        item.mIconResId = R.drawable.ic_main_pkg_self_pickup;
        item.mTitle = "自提";
        functionItems.add(item);

        item = new FunctionItem();
        item.mFunctionId = POS_PACKAGE_USER_INFO_EDIT;
        item.mIconResId = R.drawable.ic_main_package_user_info_edit;
        item.mTitle = "包裹资料";
        functionItems.add(item);

        item = new FunctionItem();
        item.mFunctionId = POS_GENERAL_PAY;
        item.mIconResId = R.drawable.ic_main_general_pay;
        item.mTitle = "通用收款";
        functionItems.add(item);

        item = new FunctionItem();
        item.mFunctionId = POS_SERVICE_LIST;
        item.mIconResId = R.drawable.ic_main_service_list;
        item.mTitle = "服务列表";
        functionItems.add(item);


        return functionItems;
    }

    /*
     * 物业方使用
     * 功能列表
     */
    public List<FunctionItem> getProviderFunctionList() {
        AppSetting.getInstance().getLoginUser();
        List<FunctionItem> functionItems = new ArrayList<>();

        return functionItems;
    }
}
