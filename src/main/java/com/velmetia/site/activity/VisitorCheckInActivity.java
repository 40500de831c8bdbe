/*
 * Runs the visitor check-in screen: it records a visitor against a selected owner's house, then
 * shows the result page. On creation it registers with EventBus, binds the views, creates the
 * presenter, asks PayModel for the user's communities and stamps the visit time; the community
 * list arrives later through onEvent. Tapping the address field picks a community and opens
 * SearchServiceActivity for a result, and onActivityResult turns the returned extras into
 * currOwner. The check-in button validates owner and visitor fields, confirms in a dialog, then
 * hands everything to the presenter, whose outcome comes back through onCheckIn or onCheckInError.
 */
package com.velmetia.site.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.iview.ICheckInView;
import com.velmetia.site.activity.iview.IVerifyOwnerView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.BuildOwner;
import com.velmetia.site.entity.CheckInResult;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiOperator;
import com.velmetia.site.model.impl.PayModel;
import com.velmetia.site.presenter.VisitorCheckInPresenter;
import com.velmetia.site.util.DialogUtil;
import com.velmetia.site.util.PhoneUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//访客登记
public class VisitorCheckInActivity extends BaseActivity implements View.OnClickListener, IVerifyOwnerView, ICheckInView{
    /**
     * Held in a field so both wheel-dialog button listeners can dismiss the dialog; it is replaced
     * each time selectCommunity shows the wheel.
     */
    private   AlertDialog alertDialog;
    /**
     * Request code for SearchServiceActivity; onActivityResult ignores results carrying any other
     * code.
     */
    public static final int REQUEST_CODE = 647;

    /**
     * Last confirmed wheel position, also passed back as the initial selection, so the wheel
     * reopens on the previous choice.
     */
    private int mCommunitiesIndex;
    /**
     * Parallel to mCommunitiyIds: index i of both arrays describes the same community, rebuilt
     * together in selectCommunity.
     */
    private String[] mCommunitiyNames;
    private String[] mCommunitiyIds;

    private EditText et_interviewed_address;
    private EditText et_visitor_name;
    private EditText et_visitor_phone;
    private EditText et_remarks;

    private PayModel payModel = new PayModel();
     /**
      * Stays null until a search result arrives in onActivityResult; checkIn refuses to continue
      * while it is null.
      */
     private BuildOwner currOwner;
    /**
     * Stays null until a successful PayEvent of type 0 arrives, and selectCommunity treats null
     * like an empty list.
     */
    private ArrayList<DabaiOperator.CommunitysBean> mCommunitysList;
    private VisitorCheckInPresenter checkInPresenter;

    private TextView tv_interviewed_name;
    private TextView tv_interviewed_phone;
    private TextView tv_curr_time;
    private EditText et_visitor_id_card;
    /**
     * remark and idNumber are captured in checkIn before the confirm dialog so its listener can
     * read them later.
     */
    private String remark;
    private String idNumber;
    private View ll_owner_detail;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_visitor_check_in);

        // Empty arrays keep both fields non-null before selectCommunity first fills them.
        mCommunitiyNames = new String[0];
        mCommunitiyIds = new String[0];

        // Registering before initData starts the community request lets the resulting PayEvent
        // reach onEvent.
        EventBus.getDefault().register(this);
        initToolbar();
        getViewPointers();
        initData();
    }

    /**
     * Only type 0 events without an error replace the list; failures and other event types leave
     * the previous list in place.
     */
    public void onEvent(PayModel.PayEvent event) {
        if (event.eventType == 0) {
            if (!event.error) {
                //查询成功
                mCommunitysList = event.communitysBeanArrayList;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops events being delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        setToolBarTitle("访客登记");

        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view goes to MobileDispatcher.monitorListener with a class and
                // method descriptor before the screen closes.
                List<Object> list = new ArrayList<>();
                list.add(view);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/VisitorCheckInActivity$1",
                        "onClick", "onClick(Landroid/view/View;)V");
                finish();
            }
        });
    }

    private void initData() {
        // The activity itself is passed for both constructor arguments.
        checkInPresenter = new VisitorCheckInPresenter(this, this);
        // The return value is not used; the community list is taken from the PayEvent in onEvent.
        payModel.getCommunitisList();
        getCurrTime();
    }

    private void getCurrTime() {
        if (tv_curr_time != null) {
            // Formats the current moment as a zero-padded 24-hour date and time, prefixed with the
            // visit-time label.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String str = formatter.format(curDate);
            str = "到访时间: " + str;
            tv_curr_time.setText(str);
        }
    }

    private void getViewPointers() {

        et_visitor_id_card = (EditText) findViewById(R.id.et_visitor_id_card);


        et_interviewed_address = (EditText) findViewById(R.id.et_interviewed_address);
        // The address is chosen through selectCommunity on click rather than typed freely.
        et_interviewed_address.setOnClickListener(this);
        findViewById(R.id.btn_check_in).setOnClickListener(this);

        tv_interviewed_name =  findViewById(R.id.tv_interviewed_name);
        tv_interviewed_phone =  findViewById(R.id.tv_interviewed_phone);

        et_visitor_name =  findViewById(R.id.et_visitor_name);
        et_visitor_phone =  findViewById(R.id.et_visitor_phone);

        et_remarks =  findViewById(R.id.et_remarks);
        tv_curr_time = findViewById(R.id.tv_curr_time);

        findViewById(R.id.rl_owners).setOnClickListener(this);
        ll_owner_detail = findViewById(R.id.ll_owner_detail);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/VisitorCheckInActivity", "onClick",
                "onClick(Landroid/view/View;)V");
        switch (v.getId()) {
            case R.id.btn_check_in:
                checkIn();
                break;

            case R.id.et_interviewed_address://被访人地址点击
                selectCommunity();
                break;

            case R.id.rl_owners:
                // Opens the owners list only once an owner with a house id is chosen, and
                // otherwise does nothing; this case falls through to default, which only breaks.
                if (currOwner != null
                        && !TextUtils.isEmpty(currOwner.getHouseId())) {
                    Intent intent = new Intent(this, OwnersActivity.class);
                    intent.putExtra("key_house_id", currOwner.getHouseId());
                    startActivity(intent);
                }
            default:
                break;

        }
    }

    private void checkIn() {
        // Checks run in order, owner data first, then the address field, then the visitor fields;
        // the first failure shows its toast and returns. Owner-side gaps share one message and
        // visitor-side gaps another.
        if (currOwner == null) {
            ToastOfJH.showToast(this, "请完善业主信息");
            return;
        }
        if (TextUtils.isEmpty(currOwner.getUserName())) {
            ToastOfJH.showToast(this, "请完善业主信息");
            return;
        }
        if (TextUtils.isEmpty(currOwner.getHouseId())) {
            ToastOfJH.showToast(this, "请完善业主信息");
            return;
        }
        if (TextUtils.isEmpty(currOwner.getUserPhone())) {
            ToastOfJH.showToast(this, "请完善业主信息");
            return;
        }
        if (et_interviewed_address == null) {
            ToastOfJH.showToast(this, "请完善业主信息");
            return;
        }
        if (TextUtils.isEmpty(et_interviewed_address.getText().toString())) {
            ToastOfJH.showToast(this, "请完善业主信息");
            return;
        }
        if (et_visitor_name == null) {
            ToastOfJH.showToast(this, "请完善访客信息");
            return;
        }
        if (TextUtils.isEmpty(et_visitor_name.getText().toString())) {
            ToastOfJH.showToast(this, "请完善访客信息");
            return;
        }
        if (et_visitor_phone == null) {
            ToastOfJH.showToast(this, "请完善访客信息");
            return;
        }
        if (TextUtils.isEmpty(et_visitor_phone.getText().toString())) {
            ToastOfJH.showToast(this, "请完善访客信息");
            return;
        }


        // Reset on every attempt so a remark cleared since the last attempt is not resent.
        remark = "";
        if (et_remarks != null) {
            if (!TextUtils.isEmpty(et_remarks.getText().toString())) {
                remark = et_remarks.getText().toString();
            }
        }
            // The ID number is not validated and may be empty.
            idNumber = et_visitor_id_card.getEditableText().toString();



        // The presenter is called only on confirm; the text fields are read again at that moment,
        // while remark and idNumber keep the values captured above.
        DialogUtil.showDialog(mActivity, "访客登记", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                checkInPresenter.checkIn(
                        currOwner.getHouseId(),
                        et_interviewed_address.getText().toString(),
                        currOwner.getUserName(),
                        currOwner.getUserPhone(),
                        et_visitor_name.getText().toString(),
                        et_visitor_phone.getText().toString(),
                        remark,
                        idNumber);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 选择小区
     */
    public void selectCommunity() {
        // A logged-in user is required before any community can be chosen.
        if (AppSetting.getInstance().getLoginUser() == null) {
            ToastOfJH.showToast(this, "请先登录");
            return;
        }
        if (mCommunitysList == null || mCommunitysList.size() == 0) {
            ToastOfJH.showToast(this, "请先添加地址");
        } else {

            // With exactly one community the wheel is skipped and the search opens directly on it.
            if (mCommunitysList != null && !mCommunitysList.isEmpty() && mCommunitysList.size() == 1) {
                Intent intent = new Intent(this, SearchServiceActivity.class);
                intent.putExtra("community_id", mCommunitysList.get(0).getCommunityId());
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                if (mCommunitysList != null) {

                    // Rebuilt from the current list on each call, so names and ids always match
                    // the latest PayEvent result.
                    mCommunitiyNames = new String[mCommunitysList.size()];
                    mCommunitiyIds = new String[mCommunitysList.size()];
                    for (int i = 0; i < mCommunitysList.size(); i++) {
                        mCommunitiyNames[i] = mCommunitysList.get(i).getCommunityName();
                        mCommunitiyIds[i] = mCommunitysList.get(i).getCommunityId();
                    }
                }

                // The wheel shows mCommunitiyNames starting at mCommunitiesIndex, under the title
                // asking for the user's community.
                alertDialog = DialogUtil.showWheelViewBottomDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<Object> list = new ArrayList<>();
                        list.add(v);
                        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/VisitorCheckInActivity$4",
                                "onClick", "onClick(Landroid/view/View;)V");
                        // Reads the selection from DialogUtil's static wheelview1.
                        mCommunitiesIndex = DialogUtil.wheelview1.getCurrentItem();
                        //把选中的小区id传到小区搜索页面
                        Intent intent = new Intent(VisitorCheckInActivity.this, SearchServiceActivity.class);
                        // Example: names [A, B, C] with ids [1, 2, 3] and the wheel on position 1
                        // sends community_id "2".
                        intent.putExtra("community_id", mCommunitiyIds[mCommunitiesIndex]);
                        startActivityForResult(intent, REQUEST_CODE);

                        alertDialog.dismiss();

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<Object> list = new ArrayList<>();
                        list.add(v);
                        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/VisitorCheckInActivity$5",
                                "onClick", "onClick(Landroid/view/View;)V");
                        // Cancel only closes the dialog; mCommunitiesIndex keeps its previous
                        // value.
                        alertDialog.dismiss();
                    }
                }, mCommunitiyNames, mCommunitiesIndex, null, 0, "请选择所在小区");

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //搜索页返回的业主信息
        if (REQUEST_CODE == requestCode && data != null
                && !TextUtils.isEmpty(data.getStringExtra("owner_house_id"))) {


            et_interviewed_address.setText(data.getStringExtra("owner_house_name"));

            // A fresh BuildOwner replaces any earlier selection entirely.
            BuildOwner buildOwner = new BuildOwner();
            buildOwner.setUserName(data.getStringExtra("house_user_name"));
            buildOwner.setUserPhone(data.getStringExtra("house_user_phone"));
            buildOwner.setHouseUserId(data.getStringExtra("house_user_id"));
            buildOwner.setHouseId(data.getStringExtra("owner_house_id"));
            currOwner = buildOwner;

            tv_interviewed_name.setText(currOwner.getUserName());
            // Only the display goes through PhoneUtils.getPhoneEncrypt; currOwner keeps the number
            // as returned, and checkIn sends that value.
            tv_interviewed_phone.setText(PhoneUtils.getPhoneEncrypt(currOwner.getUserPhone()));

            // The owner detail row is shown only when the owner has a house id; otherwise it
            // becomes invisible but keeps its space.
            if (!TextUtils.isEmpty(currOwner.getHouseId())) {
                ll_owner_detail.setVisibility(View.VISIBLE);
            } else {
                ll_owner_detail.setVisibility(View.INVISIBLE);
            }

            // Once an address is chosen the field takes no keyboard focus, so it cannot be typed
            // into; clicks still reach selectCommunity.
            et_interviewed_address.setFocusable(false);
        }


        super.onActivityResult(requestCode, resultCode, data);
    }


    //业主信息
    @Override
    public void onOwnerResultSuccess(ArrayList<BuildOwner> ownerResult) {

    }

    /**
     * Owner lookup and verification callbacks are empty; currOwner is set only in
     * onActivityResult.
     */
    @Override
    public void onOwnerResultFail(DabaiError dabaiError) {

    }





    @Override
    public void onVerifySuccess() {

    }

    @Override
    public void onVerifyFail(DabaiError dabaiError) {

    }

    @Override
    public void onCheckIn(CheckInResult checkInResult) {
        // The detail URL from the result opens in WebViewActivity, and finish closes this screen
        // so Back does not return to the filled form.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("HTML_URL", checkInResult.getDetailUrl());
        startActivity(intent);
        finish();
    }

    @Override
    public void onCheckInError(DabaiError dabaiError) {
        // Shows the error's message and leaves the form as it is, so the user can retry.
        ToastOfJH.showToast(mActivity, dabaiError.message);
    }





    /**
     * The progress callbacks are empty, so no progress indicator appears while the check-in
     * request runs.
     */
    @Override
    public void showProgressDialog() {

    }

    @Override
    public void showProgressDialog(String tips) {

    }

    @Override
    public void dismissProgressDialog() {

    }


}
