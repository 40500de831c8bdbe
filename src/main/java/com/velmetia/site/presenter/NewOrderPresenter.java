/*
 * Drives the new-order screen: it fetches booking dates and community services through
 * IBookingTimeModel, shows them in bottom dialogs with one or two wheels, keeps what the user
 * confirms and submits the order. The model is built with this presenter as its listener, so every
 * request returns through one of the success or fail callbacks below. A success callback caches
 * the reply as parallel string arrays and opens the matching picker. The community chosen in
 * getCommunity or selectCommunity decides which services getServiceList loads. The service
 * confirmed in selectOrderType supplies the id, name and price that addNewOrder sends. Each dialog
 * replaces alertDialog and reads the static wheels DialogUtil.wheelview1 and wheelview2.
 */
package com.velmetia.site.presenter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.activity.iview.INewOrderView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.CommunityService;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiOperator;
import com.velmetia.site.entity.ExpressBookingTime;
import com.velmetia.site.entity.OrderNewSuccess;
import com.velmetia.site.model.IBookingTimeModel;
import com.velmetia.site.model.impl.BookingTimeModelImpl;
import com.velmetia.site.util.ArrayUtils;
import com.velmetia.site.util.DialogUtil;
import com.velmetia.site.util.ListUtils;
import com.velmetia.site.view.ArrayWheelAdapter;
import com.velmetia.site.view.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewOrderPresenter implements IBookingTimeModel.OnBookingTimeListener {

    private Context context;
    private INewOrderView iNewOrderView;
    private IBookingTimeModel iBookingTimeModel;

    /**
     * Raw date entries from the last booking-time reply. This stays null until a reply arrives,
     * and an empty reply sets it back to null.
     */
    List<ExpressBookingTime.DateInfo> mDateTimeList;
    /**
     * Service types for mServiceListCommunityId, in the same order as mServiceTypes, so a type
     * wheel position also indexes this list.
     */
    ArrayList<CommunityService> mCommunityServiceList;

    String[] mDateTimes = new String[0];
    String[] mServiceTypes = new String[0];
    /**
     * mCommunitiyNames and mCommunitiyIds are parallel: both are filled at the same index from
     * each community.
     */
    String[] mCommunitiyNames = new String[0];
    String[] mCommunitiyIds = new String[0];
    /**
     * This starts empty, so a service query sent before any community is chosen carries an empty
     * id.
     */
    String mSelectedCommunitiyId = "";
    /**
     * Community that the cached service list belongs to. It is null at first, and an empty id
     * never equals null, so the first getServiceList always queries.
     */
    private String mServiceListCommunityId;

    private AlertDialog alertDialog;
    private TextView mOrderAddress;


    public NewOrderPresenter(Context context, INewOrderView iNewNewOrderView) {
        this.context = context;
        this.iNewOrderView = iNewNewOrderView;
        iBookingTimeModel = new BookingTimeModelImpl(this);
    }

    /**
     * Only queries the server while mDateTimeList is still null; after a success callback has
     * stored a non-empty list, the cached arrays are shown again without a new request.
     */
    public void getBookingTimeList() {
        //判断接口是否已返回，如无 再查询
        if (mDateTimes == null || mDateTimeList == null) {
            iBookingTimeModel.getBookingTimeList();
        } else {
            selectTime();
        }
    }

    /**
     * Keeps the target TextView for the picker. With no logged-in user it does nothing. With
     * exactly one community it selects that community directly, without a dialog. With two or more
     * it opens the picker.
     */
    public void getCommunity(TextView orderAddress) {
        mOrderAddress = orderAddress;
        if (AppSetting.getInstance().getLoginUser() != null) {
            List<DabaiOperator.CommunitysBean> communitys = AppSetting.getInstance().getLoginUser().getCommunitys();
            if (ListUtils.isEmpty(communitys)) {
                Toast.makeText(context, "当前无可选小区", Toast.LENGTH_SHORT).show();
            } else if (communitys.size() == 1) {
                mOrderAddress.setText(communitys.get(0).getCommunityName());
                mSelectedCommunitiyId = communitys.get(0).getCommunityId();
                Toast.makeText(context, "当前只有一个可选小区", Toast.LENGTH_SHORT).show();
            } else {
                selectCommunity();
            }
        }
    }

    /**
     * Refetches when the cached list is missing or belongs to another community. The indices are
     * reset to 0 because positions from the old community's types need not fit the new list. A
     * failed request leaves mCommunityServiceList null, so the next call asks again.
     */
    public void getServiceList() {
        //判断接口是否已返回，如无 再查询
        if (mServiceTypes == null || mCommunityServiceList == null
                || !mSelectedCommunitiyId.equals(mServiceListCommunityId)) {
            mServiceListCommunityId = mSelectedCommunitiyId;
            mCommunityServiceList = null;
            mServiceTypes = new String[0];
            mServiceTypeIndex = 0;
            mConfirmedServiceIndex = 0;
            iBookingTimeModel.getServiceList(mSelectedCommunitiyId);
        } else {
            selectOrderType();
        }
    }

    /**
     * Rebuilds the name and id arrays from the login user on every call. It opens a single-wheel
     * dialog, with no second array, starting at the last confirmed position mCommunitiesIndex.
     */
    public void selectCommunity() {
        if (AppSetting.getInstance().getLoginUser() != null) {
            List<DabaiOperator.CommunitysBean> communitys = AppSetting.getInstance().getLoginUser().getCommunitys();
            mCommunitiyNames = new String[communitys.size()];
            mCommunitiyIds = new String[communitys.size()];
            for (int i = 0; i < communitys.size(); i++) {
                mCommunitiyNames[i] = communitys.get(i).getCommunityName();
                mCommunitiyIds[i] = communitys.get(i).getCommunityId();
            }
            alertDialog = DialogUtil.showWheelViewBottomDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    // Every click handler first passes the clicked view, its listener name and its
                    // signature to MobileDispatcher.monitorListener, then does its own work.
                    MobileDispatcher.monitorListener(list, "com/velmetia/site/presenter/NewOrderPresenter$1",
                            "onClick", "onClick(Landroid/view/View;)V");
                    // One wheel position indexes both parallel arrays. Changing the id here makes
                    // the next getServiceList refetch for the new community.
                    mCommunitiesIndex = DialogUtil.wheelview1.getCurrentItem();
                    mOrderAddress.setText(mCommunitiyNames[mCommunitiesIndex]);
                    mSelectedCommunitiyId = mCommunitiyIds[mCommunitiesIndex];
                    alertDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    MobileDispatcher.monitorListener(list, "com/velmetia/site/presenter/NewOrderPresenter$2",
                            "onClick", "onClick(Landroid/view/View;)V");
                    alertDialog.dismiss();
                }
            }, mCommunitiyNames, mCommunitiesIndex, null, 0, "请选择所在小区");
        }
    }

    /**
     * Writes the confirmed service's id, name and price into the caller's map before sending it.
     * If no service has been confirmed yet, all three are empty strings.
     */
    public void addNewOrder(HashMap<String, String> addNewOrderMap) {
        addNewOrderMap.put("serviceId", mServiceId);
        addNewOrderMap.put("serviceName", mServiceName);
        addNewOrderMap.put("servicePrice", mServicePrice);
        iBookingTimeModel.addNewOrder(addNewOrderMap);
    }

    @Override
    public void onGetBookingTimeSuccess(ExpressBookingTime bookingTimeItems) {
        mDateTimeList = bookingTimeItems.getDateTimeList();
        // An empty or missing list is stored as null, so the next getBookingTimeList queries again
        // instead of reopening an empty wheel.
        if (mDateTimeList == null || mDateTimeList.size() == 0) {
            mDateTimeList = null;
            Toast.makeText(context, "已超过站点服务时间，营业时间为09:00到15:00", Toast.LENGTH_SHORT).show();
        } else {
            //日期列表
            int dateSize = mDateTimeList.size();
            // Date labels keep server order, so position j of the date wheel matches entry j of
            // mDateTimeList.
            String[] dates = new String[dateSize];
            for (int j = 0; j < dateSize; j++) {
                dates[j] = mDateTimeList.get(j).getBookDateStr();
            }
            mDateTimes = dates;

            //时间列表
            mTimes = getTimesByDate(mDateTimeList.get(0).getBookDateStr());
            selectTime();
        }
    }

    @Override
    public void onGetServiceListSuccess(ArrayList<CommunityService> communityServiceList) {
        // Unlike booking times, an empty reply is kept here. Later calls for the same community
        // skip the query and go straight to selectOrderType with an empty mServiceTypes, where
        // confirming shows the no-type toast.
        mCommunityServiceList = communityServiceList;
        if (mCommunityServiceList == null || mCommunityServiceList.size() == 0) {
            Toast.makeText(context, "暂未提供服务", Toast.LENGTH_SHORT).show();
        } else {
            //服务类别列表
            int communityServiceTypeSize = mCommunityServiceList.size();
            String[] communityServiceTypes = new String[communityServiceTypeSize];
            for (int j = 0; j < communityServiceTypeSize; j++) {
                communityServiceTypes[j] = mCommunityServiceList.get(j).getServiceName();
            }
            mServiceTypes = communityServiceTypes;

            // Names and prices are looked up by the first type's name, but ids by its provider
            // service id, because getServiceIdByType matches on that field.
            mServiceNames = getServiceNameByType(mCommunityServiceList.get(0).getServiceName());
            mServicePrices = getServicePriceByType(mCommunityServiceList.get(0).getServiceName());
            mServiceIds = getServiceIdByType(mCommunityServiceList.get(0).getProviderServiceId());
            selectOrderType();
        }
    }


    @Override
    public void onAddNewOrderSuccess(OrderNewSuccess orderNewSuccess) {
        Toast.makeText(context, "新建订单成功", Toast.LENGTH_SHORT).show();
        ((Activity) context).finish();

    }

    /**
     * Failures only show the server message and change no cache, so calling the matching getter
     * again repeats the request.
     */
    @Override
    public void onGetBookingTimeFail(DabaiError dabaiError) {
        Toast.makeText(context, dabaiError.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetServiceListFail(DabaiError dabaiError) {
        Toast.makeText(context, dabaiError.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAddNewOrderFail(DabaiError dabaiError) {
        Toast.makeText(context, dabaiError.getMessage(), Toast.LENGTH_SHORT).show();
    }


    /**
     * mDatesIndex and mConfirmedTimesIndex change only on confirm. mTimesIndex also follows the
     * date wheel while the dialog is open.
     */
    private int mDatesIndex;
    private int mTimesIndex = 0;
    private int mConfirmedTimesIndex = 0;

    public void selectTime() {
        // The wheels open on the last confirmed date and its slots.
        mTimes = getTimesByDate(mDateTimes[mDatesIndex]);
        mTimesIndex = mConfirmedTimesIndex;
        alertDialog = DialogUtil.showWheelViewBottomDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/presenter/NewOrderPresenter$3", "onClick",
                        "onClick(Landroid/view/View;)V");
                // The changing listener kept mTimes in step with the date wheel, so the time read
                // here belongs to the confirmed date.
                mDatesIndex = DialogUtil.wheelview1.getCurrentItem();
                mTimesIndex = DialogUtil.wheelview2.getCurrentItem();
                mConfirmedTimesIndex = mTimesIndex;
                alertDialog.dismiss();
                iNewOrderView.onSelectTimeSuccess(mDateTimes[mDatesIndex], mTimes[mTimesIndex]);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/presenter/NewOrderPresenter$4", "onClick",
                        "onClick(Landroid/view/View;)V");
                alertDialog.dismiss();
            }
        }, mDateTimes, mDatesIndex, mTimes, mTimesIndex, "请选择时间");
        // When the date changes, the time wheel keeps the same label if the new date offers it,
        // otherwise it jumps to the first slot. For example, with 10:00 shown and new slots 09:00
        // and 10:00, getIndex gives 1 and the wheel stays on 10:00.
        DialogUtil.wheelview1.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectDate = mDateTimes[newValue];
                mTimes = getTimesByDate(selectDate);
                // The current label is read before setAdapter swaps the items, because afterwards
                // the wheel would report text from the new list.
                int index = getIndex(DialogUtil.wheelview2.getTextItem(DialogUtil.wheelview2.getCurrentItem()),
                        mTimes);
                DialogUtil.wheelview2.setAdapter(new ArrayWheelAdapter<String>(mTimes));
                if (index == -1) {
                    DialogUtil.wheelview2.setCurrentItem(0);
                    mTimesIndex = 0;
                } else {
                    DialogUtil.wheelview2.setCurrentItem(index);
                    mTimesIndex = index;
                }

            }
        });
    }

    /**
     * As with times, the confirmed index changes only on confirm, while mServiceIndex also follows
     * the type wheel.
     */
    private int mServiceTypeIndex;
    private int mServiceIndex = 0;
    private int mConfirmedServiceIndex = 0;

    public void selectOrderType() {
        // The wheels open on the last confirmed type and its services.
        if (!ArrayUtils.isEmpty(mServiceTypes)) {
            // The type position indexes mCommunityServiceList directly because mServiceTypes was
            // built from that list in the same order.
            mServiceNames = getServiceNameByType(mServiceTypes[mServiceTypeIndex]);
            mServicePrices = getServicePriceByType(mServiceTypes[mServiceTypeIndex]);
            mServiceIds = getServiceIdByType(mCommunityServiceList.get(mServiceTypeIndex).getProviderServiceId());
            mServiceIndex = mConfirmedServiceIndex;
        }
        alertDialog = DialogUtil.showWheelViewBottomDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/presenter/NewOrderPresenter$6", "onClick",
                        "onClick(Landroid/view/View;)V");
                mServiceTypeIndex = DialogUtil.wheelview1.getCurrentItem();
                mServiceIndex = DialogUtil.wheelview2.getCurrentItem();
                mConfirmedServiceIndex = mServiceIndex;
                alertDialog.dismiss();
                // With no types, or no services for the chosen type, nothing is reported, and the
                // previously confirmed id, name and price stay unchanged.
                if (ArrayUtils.isEmpty(mServiceTypes) || ArrayUtils.isEmpty(mServiceNames)) {
                    Toast.makeText(context, "未选中服务类别", Toast.LENGTH_SHORT).show();
                } else {
                    iNewOrderView.onSelectServiceSuccess(mServiceTypes[mServiceTypeIndex],
                            mServiceNames[mServiceIndex]);
                    // These three values are what addNewOrder sends. They share one index because
                    // the price and id arrays are parallel to the names.
                    mServicePrice = mServicePrices[mServiceIndex];
                    mServiceId = mServiceIds[mServiceIndex];
                    mServiceName = mServiceNames[mServiceIndex];
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/presenter/NewOrderPresenter$7", "onClick",
                        "onClick(Landroid/view/View;)V");
                alertDialog.dismiss();
            }
        }, mServiceTypes, mServiceTypeIndex, mServiceNames, mServiceIndex, "请选择订单类别");
        // Follows the same label-keeping rule as the time picker, with selectDate holding a type
        // name here. Prices and ids are refreshed together with the names, so the confirm handler
        // reads all three from the type now shown.
        DialogUtil.wheelview1.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectDate = mServiceTypes[newValue];
                mServiceNames = getServiceNameByType(selectDate);
                mServicePrices = getServicePriceByType(selectDate);
                mServiceIds = getServiceIdByType(mCommunityServiceList.get(newValue).getProviderServiceId());
                int index = getIndex(DialogUtil.wheelview2.getTextItem(DialogUtil.wheelview2.getCurrentItem()),
                        mServiceNames);
                DialogUtil.wheelview2.setAdapter(new ArrayWheelAdapter<String>(mServiceNames));
                if (index == -1) {
                    DialogUtil.wheelview2.setCurrentItem(0);
                    mServiceIndex = 0;
                } else {
                    DialogUtil.wheelview2.setCurrentItem(index);
                    mServiceIndex = index;
                }
            }
        });
    }




    /**
     * Second-wheel contents, rebuilt from the cached lists whenever the first wheel's selection
     * changes.
     */
    private String[] mTimes = new String[0];
    private String[] mServiceNames = new String[0];
    private String[] mServicePrices = new String[0];
    private String[] mServiceIds = new String[0];


    /**
     * Last confirmed community position, reused as the starting position of the next community
     * dialog.
     */
    private int mCommunitiesIndex;
    private String selectDate;

    /**
     * Requires mDateTimeList to be set. It copies the time slots of the first entry whose label
     * equals date, or returns null when no entry matches.
     */
    public String[] getTimesByDate(String date) {
        String[] times = null;
        for (int i = 0; i < mDateTimeList.size(); i++) {
            String tempDate = mDateTimeList.get(i).getBookDateStr();
            if (tempDate.equals(date)) {
                List<String> tempTimes = mDateTimeList.get(i).getBookTimeStrList();
                times = new String[tempTimes.size()];
                tempTimes.toArray(times);
                break;
            }
        }

        return times;
    }

    /**
     * Returns the leaf service names of the first type whose name equals type, or null when none
     * does. Duplicate type names resolve to the first match.
     */
    public String[] getServiceNameByType(String type) {
        String[] services = null;
        for (int i = 0; i < mCommunityServiceList.size(); i++) {
            String tempServiceType = mCommunityServiceList.get(i).getServiceName();
            if (tempServiceType.equals(type)) {
                List<CommunityService.LeafList> tempServiceList = mCommunityServiceList.get(i).getLeafList();
                services = new String[tempServiceList.size()];
                for (int j = 0; j < tempServiceList.size(); j++) {
                    services[j] = tempServiceList.get(j).getServiceName();
                }
                break;
            }
        }
        return services;
    }

    private String mServicePrice = "";

    /**
     * Same lookup as getServiceNameByType, returning leaf prices in the same order, so one service
     * wheel position indexes both arrays.
     */
    public String[] getServicePriceByType(String type) {
        String[] services = null;
        for (int i = 0; i < mCommunityServiceList.size(); i++) {
            String tempServiceType = mCommunityServiceList.get(i).getServiceName();
            if (tempServiceType.equals(type)) {
                List<CommunityService.LeafList> tempServiceList = mCommunityServiceList.get(i).getLeafList();
                services = new String[tempServiceList.size()];
                for (int j = 0; j < tempServiceList.size(); j++) {
                    services[j] = tempServiceList.get(j).getPrice();
                }
                break;
            }
        }
        return services;
    }

    private String mServiceId = "";

    /**
     * Unlike the other two lookups, this one matches the type entry by its provider service id and
     * returns the leaves' provider service ids.
     */
    public String[] getServiceIdByType(String type) {
        String[] services = null;
        for (int i = 0; i < mCommunityServiceList.size(); i++) {
            String tempServiceType = mCommunityServiceList.get(i).getProviderServiceId();
            if (tempServiceType.equals(type)) {
                List<CommunityService.LeafList> tempServiceList = mCommunityServiceList.get(i).getLeafList();
                services = new String[tempServiceList.size()];
                for (int j = 0; j < tempServiceList.size(); j++) {
                    services[j] = tempServiceList.get(j).getProviderServiceId();
                }
                break;
            }
        }
        return services;
    }

    private String mServiceName = "";

    /**
     * Linear search for the first element equal to destStr. It returns -1 when there is no match
     * or destStr is null, and the elements of strs must not be null.
     */
    public int getIndex(String destStr, String[] strs) {
        int index = -1;
        for (int i = 0; i < strs.length; i++) {
            if (strs[i].equals(destStr)) {
                index = i;
                break;
            }
        }
        return index;
    }

}
