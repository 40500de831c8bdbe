/*
 * Collects a visitor check-in against a chosen resident and house, then submits it through
 * VisitorCheckInPresenter. On setup it subscribes to EventBus and asks PayModel for the operator's
 * community list, which arrives later through onEvent. Tapping the address field picks a
 * community, using a wheel dialog when there are several, and opens SearchServiceActivityV2. The
 * record that screen returns fills the address, the owner list and currOwner. The check-in button
 * validates the form, confirms in a dialog and calls the presenter, whose outcome comes back
 * through onCheckIn or onCheckInError.
 */
package com.velmetia.site.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.OwnerListAdapter;
import com.velmetia.site.activity.iview.ICheckInView;
import com.velmetia.site.activity.iview.IVerifyOwnerView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.BuildOwner;
import com.velmetia.site.entity.CheckInResult;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiOperator;
import com.velmetia.site.entity.HouseInfo;
import com.velmetia.site.model.impl.PayModel;
import com.velmetia.site.presenter.VisitorCheckInPresenter;
import com.velmetia.site.util.DialogUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/*
    访客登记
 */
public class VisitorCheckInActivityV2 extends BaseActivity implements View.OnClickListener, IVerifyOwnerView, ICheckInView {

    /**
     * Request code for SearchServiceActivityV2; onActivityResult accepts a result only under this
     * code.
     */
    public static final int REQUEST_CODE = 647;
    /**
     * Extra key for the HouseInfo.RecordListBean returned by the search screen. It fills the
     * address field and the owner.
     */
    public static final String KEY_USERS = "key_users";
    private EditText et_interviewed_address;
    private ListView lv_owners;
    private TextView tv_curr_time;
    private EditText et_visitor_name;
    private EditText et_visitor_phone;
    private EditText et_remarks;
    private EditText et_visitor_id_card;

    /**
     * Created in initData with this activity as both context and view; it receives the check-in
     * call and answers through the ICheckInView callbacks below.
     */
    private VisitorCheckInPresenter checkInPresenter;

    /**
     * Owner of the house picked on the search screen. It stays null until a record comes back, and
     * checkIn refuses to go on while it is null or lacks a name, house id or phone.
     */
    private BuildOwner currOwner;
    /**
     * Last wheel position chosen; it is passed back to the wheel dialog as the starting item, so
     * the picker reopens on the previous community.
     */
    private int mCommunitiesIndex;
    /**
     * Parallel arrays rebuilt from mCommunitysList each time the picker opens; index i of the
     * names matches index i of the ids, and the wheel index selects from both.
     */
    private String[] mCommunitiyNames =new String[0];
    private  String[] mCommunitiyIds=new String[0];
    private AlertDialog alertDialog;
    /**
     * Filled only by a successful PayEvent of type 0; until then it is null and selectCommunity
     * asks the user to add an address.
     */
    private ArrayList<DabaiOperator.CommunitysBean> mCommunitysList;
    private String remark;
    private String idNumber;
    private OwnerListAdapter mAdapter;
    /**
     * Full record list from the last search result; the adapter may show only its first three
     * entries, while this keeps all of them for expanding.
     */
    private  List<HouseInfo.RecordListBean> tmp ;
    private  PayModel payModel =new PayModel();

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_visitor_check_in);
        // Views are looked up before initData because initData uses lv_owners and tv_curr_time;
        // registration comes before initData, which requests the community list, so the PayEvent
        // answering it has a subscriber.
        EventBus.getDefault().register(this);
        initToolbar();
        getViewPointers();
        initData();
    }
    public void onEvent(PayModel.PayEvent event) {
        // 0: community list loaded
        if(event.eventType == 0){
            // On error the previous list, possibly null, is kept.
            if(!event.error){
                mCommunitysList= event.communitysBeanArrayList;
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Pairs with the register call in createActivityView so the destroyed activity stops
        // receiving PayEvents.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    private void initToolbar() {
        setToolBarTitle("访客登记");
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener here passes its arguments and a descriptor of the handler to
                // MobileDispatcher.monitorListener before doing its own work.
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/VisitorCheckInActivityV2$1",
                        "onClick", "onClick(Landroid/view/View;)V");
                finish();
            }
        });
    }

    private void initData() {
        checkInPresenter = new VisitorCheckInPresenter(this, this);
        payModel.getCommunitisList();
        // The visit time is set once at setup and is not refreshed while the screen stays open.
        getCurrTime();
        /*
            初始化ListView
         */
        mAdapter =new OwnerListAdapter(this);
        lv_owners.setAdapter(mAdapter);
        lv_owners.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Object> list = new ArrayList<>();
                list.add(parent);
                list.add(view);
                list.add(Integer.valueOf(position));
                list.add(Long.valueOf(id));
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/VisitorCheckInActivityV2$2",
                        "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
                // When there are more than three records and the list is collapsed, the third row
                // (position 2) expands it to the whole of tmp; with five records, tapping position
                // 2 shows all five.
                if(position ==2 && tmp.size()>3){

                    List<HouseInfo.RecordListBean> visibleList = new ArrayList<>();
                    visibleList.addAll(tmp);
                    mAdapter.hasMore =true;
                    mAdapter.replaceAll(visibleList);
                    mAdapter.notifyDataSetChanged();
                }else if(position == mAdapter.getCount()-1 && position> 2){
                    mAdapter.hasMore =true;
                    /*
                        显示前3个
                     */
                    List<HouseInfo.RecordListBean> visibleList = new ArrayList<>();
                    for(int i=0;i<3;i++){
                        visibleList.add(tmp.get(i));
                    }
                    mAdapter.replaceAll(visibleList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void getCurrTime(){
        if(tv_curr_time !=null) {
            // The pattern gives a 24-hour timestamp with seconds, which is prefixed by the
            // visit-time label below.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String str = formatter.format(curDate);
            str = "到访时间: " + str;
            tv_curr_time.setText(str);
        }
    }
    private void getViewPointers() {
        et_interviewed_address = (EditText) findViewById(R.id.et_interviewed_address);
        // The address field acts as a button: a click opens the community picker rather than
        // relying on typed text.
        et_interviewed_address.setOnClickListener(this);
        findViewById(R.id.btn_check_in).setOnClickListener(this);
        et_visitor_name = (EditText) findViewById(R.id.et_visitor_name);
        et_visitor_phone = (EditText) findViewById(R.id.et_visitor_phone);
        et_remarks = (EditText) findViewById(R.id.et_remarks);
        tv_curr_time = (TextView) findViewById(R.id.tv_curr_time);
        lv_owners = (ListView) findViewById(R.id.lv_owners);
        et_visitor_id_card = (EditText) findViewById(R.id.et_visitor_id_card);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/junhuahomes/site/activity/VisitorCheckInActivityV2", "onClick",
                "onClick(Landroid/view/View;)V");
        // Only the address field and the check-in button are routed here; any other id falls
        // through the switch.
        switch (v.getId()) {
            case R.id.et_interviewed_address:
                selectCommunity();
                break;
            case R.id.btn_check_in:
                checkIn();
                break;
        }
    }

    private void checkIn() {
        // Checks run in order: owner fields, then the address text, then visitor name and phone.
        // The first failure shows its toast and stops; owner and address failures share one
        // message, visitor failures another.
        if(currOwner == null) {
            ToastOfJH.showToast(this,"请完善业主信息");
            return;
        } else if(TextUtils.isEmpty(currOwner.getUserName())) {
            ToastOfJH.showToast(this,"请完善业主信息");
            return;
        } else if(TextUtils.isEmpty(currOwner.getHouseId())) {
            ToastOfJH.showToast(this,"请完善业主信息");
            return;
        } else if(TextUtils.isEmpty(currOwner.getUserPhone())) {
            ToastOfJH.showToast(this,"请完善业主信息");
            return;
        } else if(et_interviewed_address == null) {
            ToastOfJH.showToast(this,"请完善业主信息");
            return;
        } else if(TextUtils.isEmpty(et_interviewed_address.getText().toString())) {
            ToastOfJH.showToast(this,"请完善业主信息");
            return;
        } else if(et_visitor_name == null) {
            ToastOfJH.showToast(this,"请完善访客信息");
            return;
        } else if(TextUtils.isEmpty(et_visitor_name.getText().toString())) {
            ToastOfJH.showToast(this,"请完善访客信息");
            return;
        } else if(et_visitor_phone == null) {
            ToastOfJH.showToast(this,"请完善访客信息");
            return;
        } else if(TextUtils.isEmpty(et_visitor_phone.getText().toString())) {
            ToastOfJH.showToast(this,"请完善访客信息");
            return;
        }
        // The remark is optional and falls back to an empty string; it is kept in a field so the
        // dialog callback sends the value taken at validation time.
        remark ="";
        if(et_remarks !=null && !TextUtils.isEmpty(et_remarks.getText().toString())){
            remark = et_remarks.getText().toString();
        }
        // The ID number is optional; it is trimmed but not checked, so an empty string may be
        // sent.
        idNumber = et_visitor_id_card.getEditableText().toString().trim();
        com.velmetia.site.util.DialogUtil.showDialog(mActivity, "访客登记", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Address, visitor name and phone are read again from the fields when the user
                // confirms, not taken from the validation step.
                checkInPresenter.checkIn(currOwner.getHouseId(),
                        et_interviewed_address.getText().toString(),
                        currOwner.getUserName(),
                        currOwner.getUserPhone(),
                        et_visitor_name.getText().toString(),
                        et_visitor_phone.getText().toString(),
                        remark,
                        idNumber
                );
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void selectCommunity() {
        if (AppSetting.getInstance().getLoginUser() == null) {
            ToastOfJH.showToast(this, "请先登录");
            return;
        }
        // With no communities loaded there is nothing to search in, so the user gets a prompt and
        // nothing opens.
        if(mCommunitysList ==null || mCommunitysList.size()==0){
            ToastOfJH.showToast(this, "请先添加地址");
            return;
        }
        // Given the check above, the list here is non-empty, so this branch runs only for two or
        // more communities; with exactly one, the code after it skips the wheel and searches that
        // community directly.
        if (mCommunitysList ==null || mCommunitysList.isEmpty() || mCommunitysList.size() >1) {
            if(mCommunitysList !=null){
                mCommunitiyNames =new String[mCommunitysList.size()];
                mCommunitiyIds =new String[mCommunitysList.size()];
                for(int i = 0; i<mCommunitysList.size(); i++){
                    mCommunitiyNames[i] = mCommunitysList.get(i).getCommunityName();
                    mCommunitiyIds[i] = mCommunitysList.get(i).getCommunityId();
                }
            }
            alertDialog = DialogUtil.showWheelViewBottomDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    MobileDispatcher.monitorListener(list,
                            "com/velmetia/site/activity/VisitorCheckInActivityV2$5", "onClick",
                            "onClick(Landroid/view/View;)V");
                    // The wheel's current item, read from DialogUtil's shared wheelview1, indexes
                    // mCommunitiyIds; picking the second community sends mCommunitiyIds[1] as
                    // community_id.
                    mCommunitiesIndex = DialogUtil.wheelview1.getCurrentItem();
                    Intent intent = new Intent(VisitorCheckInActivityV2.this, SearchServiceActivityV2.class);
                    intent.putExtra("community_id", mCommunitiyIds[mCommunitiesIndex]);
                    startActivityForResult(intent,REQUEST_CODE);
                    alertDialog.dismiss();
                }
            }, new View.OnClickListener() {// 取消
                @Override
                public void onClick(View v) {
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    MobileDispatcher.monitorListener(list,
                            "com/velmetia/site/activity/VisitorCheckInActivityV2$6", "onClick",
                            "onClick(Landroid/view/View;)V");
                    alertDialog.dismiss();
                }
            }, mCommunitiyNames, mCommunitiesIndex,null,  0, "请选择所在小区");

            return;
        }
        // Single-community case: its id goes straight to the search screen.
        Intent intent = new Intent(this, SearchServiceActivityV2.class);
        intent.putExtra("community_id", mCommunitysList.get(0).getCommunityId());
        startActivityForResult(intent,REQUEST_CODE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null intent are checked; the result code is not.
        if(REQUEST_CODE ==requestCode && data !=null){
            // The extra holds one record, wrapped in a one-element array, so tmp below has size
            // one and the else branch shows it with hasMore false.
            HouseInfo.RecordListBean[]list={(HouseInfo.RecordListBean) data.getSerializableExtra(KEY_USERS)};
            et_interviewed_address.setText(list[0].getHouseNameStr());
            tmp =new ArrayList<>(Arrays.asList(list));
            if(tmp.size()>3){
                List<HouseInfo.RecordListBean> visibleList = new ArrayList<>();
                for(int i=0;i<3;i++){
                    visibleList.add(tmp.get(i));
                }
                mAdapter.hasMore =true;
                mAdapter.replaceAll(visibleList);
                mAdapter.notifyDataSetChanged();
            }else{
                mAdapter.hasMore =false;
                mAdapter.replaceAll(tmp);
                mAdapter.notifyDataSetChanged();
            }
            // currOwner is rebuilt from the returned record, replacing any earlier pick; checkIn
            // reads its house id, name and phone.
            BuildOwner buildOwner =new BuildOwner();
            buildOwner.setUserName(list[0].getUserName());
            buildOwner.setUserPhone(list[0].getUserPhone());
            buildOwner.setHouseUserId(list[0].getHouseUserId());
            buildOwner.setHouseId(list[0].getHouseId());
            currOwner =buildOwner;
            // After a pick the field can no longer be typed into; taps still reach onClick and
            // reopen the picker.
            et_interviewed_address.setFocusable(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The owner lookup and verification callbacks from IVerifyOwnerView have no effect on this
     * screen.
     */
    @Override
    public void onOwnerResultSuccess(ArrayList<BuildOwner> pPickresult1) {

    }

    @Override
    public void onOwnerResultFail(com.velmetia.site.entity.DabaiError pError) {

    }

    @Override
    public void onVerifySuccess() {

    }

    @Override
    public void onVerifyFail(com.velmetia.site.entity.DabaiError pError) {

    }

    @Override
    public void onCheckIn(CheckInResult repairListEntity) {
        // Success opens the returned detail URL in WebViewActivity and closes this form, so going
        // back does not return to it.
        Intent intent = new Intent(VisitorCheckInActivityV2.this, WebViewActivity.class);
        intent.putExtra("HTML_URL", repairListEntity.getDetailUrl());
        startActivity(intent);
        finish();
    }

    @Override
    public void onCheckInError(com.velmetia.site.entity.DabaiError pError) {
        // Failure keeps the form open with its entries and shows the error message, so the user
        // can retry.
        ToastOfJH.showToast(mActivity, pError.message);
    }

    /**
     * Progress callbacks are accepted but show nothing.
     */
    @Override
    public void showProgressDialog() {

    }

    @Override
    public void showProgressDialog(String pMessage) {

    }

    @Override
    public void dismissProgressDialog() {

    }

}
