/*
 * Lets an operator build a water-purchase order: pick a community, which loads its water cards
 * into the list, choose a phone number, enter a room number, then settle. Clicks on the address
 * field, the phone field and the settle button all reach onClick. Picking a community calls
 * WaterCardListModel.getWaterCardList, and a successful result installs a fresh adapter. Settling
 * sends that adapter's site card ids, the community id, the phone and the room to buyWater. The
 * phone comes back from PhoneSearchInputActivity as an EventBus event, so the activity registers
 * on the bus when created and unregisters when destroyed.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.CreateBuyOrderAdapter;
import com.velmetia.site.activity.h5handler.ServiceOrderScanPayHandler;
import com.velmetia.site.activity.iview.IScanInfoView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiOperator;
import com.velmetia.site.entity.OrderBuy;
import com.velmetia.site.entity.event.PayInfo;
import com.velmetia.site.entity.event.ServiceOrderScanPayEvent;
import com.velmetia.site.model.IWaterCartListModel;
import com.velmetia.site.model.impl.WaterCardListModel;
import com.velmetia.site.presenter.ScanPayPresenter;
import com.velmetia.site.util.DialogUtil;
import com.velmetia.site.util.ListUtils;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives WaterCardListModel results, and as an IScanInfoView it supplies phone and money to
 * ScanPayPresenter and receives the outcome of the scan pay.
 */
public class CreateBuyOrderActivity extends BaseActivity implements IWaterCartListModel.OnGetWaterCardListListener,IScanInfoView  {

    private static final String TAG = CreateBuyOrderActivity.class.getSimpleName();

    @Bind(R.id.buy_order_address)        TextView                  mOrderAddress; //小区名
    @Bind(R.id.buy_order_user_phone)     TextView                  mOrderUserPhone; //手机号
    @Bind(R.id.buy_order_room_number)    EditText                  mOrderRoomNumber; //房间号
    @Bind(R.id.buy_totle_price)          TextView                  mTotlePrice; //总价
    @Bind(R.id.settle_button)            Button                    mSettleButton;
    @Bind(R.id.buy_order_list_view)      PullToRefreshListView     mOrderListView;


    private WaterCardListModel mWaterCardListModel;
    private AlertDialog        mAlertDialog;

    private int           mCommunitiesIndex;

    private CreateBuyOrderAdapter  mCreateBuyOrderAdapter;

    /**
     * Parallel arrays filled by selectCommunity, where index i of both holds the name and id of
     * the same community, so one wheel index selects both. They stay empty until the dialog is
     * first built.
     */
    String[] mCommunitiyNames = new String[0];
    String[] mCommunitiyIds   = new String[0];
    /**
     * Empty until a community is chosen; buyWater sends it as communityId whatever it holds.
     */
    String   mSelectedCommunitiyId  = "";

    PayInfo  payInfo;
    ScanPayPresenter scanPayPresenter;
    String selectType="送水";
    String lastPayCode="";

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_buy_order);
        mWaterCardListModel = new WaterCardListModel(this);
        scanPayPresenter = new ScanPayPresenter(this,this);
        // After a configuration change the cast expects a DataHolder from the previous instance.
        // Only its payInfo and lastPayCode are copied back, so selectType keeps its default.
        Object lData = getLastCustomNonConfigurationInstance();
        if(lData!=null){
            DataHolder dataHolder = (DataHolder)lData;
            this.payInfo = dataHolder.payInfo;
            this.lastPayCode = dataHolder.lastPayCode;
        }
        // Views are bound before registering with EventBus, so an event delivered to onEvent finds
        // its TextViews already set.
        ButterKnife.bind(this);
        init();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in createActivityView, so the bus stops holding this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void init() {
        setTitleTv("新建购买订单");
        setToolBarTitle("");
    }

    @OnClick({R.id.settle_button, R.id.buy_order_address, R.id.buy_order_user_phone })
    public void onClick(View v){
        switch(v.getId()){
            case R.id.settle_button :
                buyWater();
                break;
            case R.id.buy_order_address :
                getCommunity(mOrderAddress);
                break;
            case R.id.buy_order_user_phone :
                // The current phone text goes out as PHONE. The chosen number comes back through
                // onEvent, not as an activity result.
                Intent lPhoneSearchInputActivityIntent = new Intent(this, PhoneSearchInputActivity.class);
                lPhoneSearchInputActivityIntent.putExtra("PHONE",mOrderUserPhone.getText().toString());
                startActivity(lPhoneSearchInputActivityIntent);
                break;
            default:
                break;
        }
    }

    private void buyWater(){
        HashMap<String, String> buyWaterHashMap = new HashMap<>();
        // The click does nothing until a community's card list has loaded with at least one row.
        if (mCreateBuyOrderAdapter == null || mCreateBuyOrderAdapter.getCount() == 0) {
            return;
        }
        mCreateBuyOrderAdapter.getItem(0).getSiteCardId();
        buyWaterHashMap.put("siteCardIds", mCreateBuyOrderAdapter.getSiteCardIds());
        buyWaterHashMap.put("communityId", mSelectedCommunitiyId);
        buyWaterHashMap.put("mobile",mOrderUserPhone.getText().toString().trim());
        // The room number is sent untrimmed, unlike the phone.
        buyWaterHashMap.put("roomNum",mOrderRoomNumber.getText().toString().toString());
        // The outcome arrives in onBuyWaterResult or onBuyWaterError.
        mWaterCardListModel.buyWater(buyWaterHashMap);
    }

    /**
     * Works on the logged-in user's communities: none shows a toast, exactly one is selected at
     * once and its cards loaded, and more than one opens the wheel dialog. With no logged-in user
     * nothing happens.
     */
    public void getCommunity(TextView orderAddress) {
        this.mOrderAddress = orderAddress;
        if (AppSetting.getInstance().getLoginUser()!=null) {
            List<DabaiOperator.CommunitysBean> lCommunityList = AppSetting.getInstance().getLoginUser().getCommunitys();
            if (ListUtils.isEmpty(lCommunityList)) {
                Toast.makeText(CreateBuyOrderActivity.this,"当前无可选小区",Toast.LENGTH_SHORT).show();
            } else if(lCommunityList.size() == 1) {
                mOrderAddress.setText(lCommunityList.get(0).getCommunityName());
                mSelectedCommunitiyId = lCommunityList.get(0).getCommunityId();
                mWaterCardListModel.getWaterCardList(mSelectedCommunitiyId);
                Toast.makeText(CreateBuyOrderActivity.this,"当前只有一个可选小区",Toast.LENGTH_SHORT).show();
            } else {
                selectCommunity();
            }
        }
    }

    /**
     * Rebuilds the name and id arrays each time, then opens the wheel on the last chosen index.
     * For example, if index 2 was picked earlier among three communities, the wheel opens on the
     * third.
     */
    public void selectCommunity() {
        if (AppSetting.getInstance().getLoginUser()!=null) {
            List<DabaiOperator.CommunitysBean> lCommunityList = AppSetting.getInstance().getLoginUser().getCommunitys();
            mCommunitiyNames = new String[lCommunityList.size()];
            mCommunitiyIds   = new String[lCommunityList.size()];
            for(int i=0;i<lCommunityList.size();i++) {
                mCommunitiyNames[i] = lCommunityList.get(i).getCommunityName();
                mCommunitiyIds[i] = lCommunityList.get(i).getCommunityId();
            }
            mAlertDialog = DialogUtil.showWheelViewBottomDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/CreateBuyOrderActivity$1",
                            "onClick", "onClick(Landroid/view/View;)V");
                    // The position comes from DialogUtil's static wheelview1 and indexes both
                    // arrays. Picking 1 shows the second community's name, stores its id and
                    // reloads its card list.
                    mCommunitiesIndex = DialogUtil.wheelview1.getCurrentItem();
                    mOrderAddress.setText(mCommunitiyNames[mCommunitiesIndex]);
                    mSelectedCommunitiyId = mCommunitiyIds[mCommunitiesIndex];
                    mWaterCardListModel.getWaterCardList(mSelectedCommunitiyId);
                    mAlertDialog.dismiss();
                }}, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/CreateBuyOrderActivity$2",
                            "onClick", "onClick(Landroid/view/View;)V");
                    // Cancel only closes the dialog; the earlier selection and index remain.
                    mAlertDialog.dismiss();
                }}, mCommunitiyNames, mCommunitiesIndex, null, 0, "请选择所在小区");
        }
    }

    /**
     * Receives the choice posted by PhoneSearchInputActivity. A bare number fills only the phone
     * field, while a candidate object also fills the room number.
     */
    public void onEvent(final PhoneSearchInputActivity.SelectPhoneCandidateEvent pEvent){
        if(pEvent.hasPhoneNumberOnly()){
            mOrderUserPhone.setText(pEvent.mPhoneNumber);
        }else{
            mOrderUserPhone.setText(pEvent.mPhoneCandidateObject.phone);
            mOrderRoomNumber.setText(pEvent.mPhoneCandidateObject.roomNumber);
        }
    }

    /**
     * Carries state across a configuration change; createActivityView reads back only payInfo and
     * lastPayCode.
     */
    public class DataHolder{
        PayInfo payInfo;
        String selectType;
        String lastPayCode;
    }

    @Override
    public void onGetWaterCardListResult(OrderBuy orderList) {
        if (orderList != null && orderList.getRecordList() != null) {
            mCreateBuyOrderAdapter = new CreateBuyOrderAdapter(this,R.layout.item_water_order_buy);
            mOrderListView.setAdapter(mCreateBuyOrderAdapter);
            mCreateBuyOrderAdapter.addAll(orderList.getRecordList());
        }
    }

    @Override
    public void onGetWaterCardListError(DabaiError error) {
        Toast.makeText(mActivity,error.getMessage(),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBuyWaterResult(String orderId) {
        Toast.makeText(mActivity,"下单成功，订单号："+orderId,Toast.LENGTH_SHORT).show();
        String phone = mOrderUserPhone.getText().toString();
        String type = "送水";
        String money = mTotlePrice.getText().toString();
        String desc = "";
        this.payInfo = new PayInfo();//生成支付信息
        if(StringUtils.isBlank(phone) || phone.length() !=11){
            ToastOfJH.showToast(mActivity,"请输入正确的手机号!");
            return;
        }else if(StringUtils.isBlank(type)){
            ToastOfJH.showToast(mActivity,"请选择收费类型!");
            return;
        }else if(StringUtils.isBlank(money)){
            ToastOfJH.showToast(mActivity,"请输入金额!");
            return;
        }
        payInfo.setPhone(phone);
        payInfo.setMoney(money);
        payInfo.setDesc(desc);
        payInfo.setType(type);//送水
    }

    @Override
    public void onBuyWaterError(DabaiError error) {
        Toast.makeText(mActivity,error.getMessage(),Toast.LENGTH_SHORT).show();
    }



    @Override
    public String getPhone() {
        return mOrderUserPhone.getText().toString();
    }

    @Override
    public String getRecevieType() {
        return null;
    }

    @Override
    public String getMoney() {
        return mTotlePrice.getText().toString();
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public void onScanPaySuccess(String pOrderId) {
        // After a successful scan pay, the order id, selected community and displayed total go to
        // ServiceOrderScanPayHandler.
        ServiceOrderScanPayHandler lServiceOrderScanPayHandler = new ServiceOrderScanPayHandler(this);
        lServiceOrderScanPayHandler.handle(new ServiceOrderScanPayEvent(pOrderId,mSelectedCommunitiyId,mTotlePrice.getText().toString()));
    }

    @Override
    public void onScanPayFail(DabaiError error) {
        Toast.makeText(mActivity,error.getMessage(),Toast.LENGTH_SHORT).show();
    }
}
