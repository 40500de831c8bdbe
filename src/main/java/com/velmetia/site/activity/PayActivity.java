/*
 * Collects a parking charge from the operator, then forwards it to PayQRActivity in a Bundle. The
 * operator types an amount into a validated field and chooses between two pay codes. The community
 * list is requested through PayModel when the screen starts and arrives later as a
 * PayModel.PayEvent on EventBus, so the activity registers in createActivityView and unregisters
 * in onDestroy. Pressing the confirm button fills the shared bundle and calls selectCommunity.
 * That method either sends the only community straight on or asks the operator to pick one from a
 * wheel dialog, then opens the QR screen and finishes.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiOperator;
import com.velmetia.site.model.impl.PayModel;
import com.velmetia.site.util.DialogUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PayActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPayTotalAmountEt;
    private TextView mPayTotalClear;
    private RelativeLayout mPayType1Lin;
    private ImageView mPayTypeSelection1;
    private RelativeLayout mPayType2Lin;
    private ImageView mPayTypeSelection2;
    private TextView mPayOkBtn;
    /**
     * 0 selects WEIXIN_NATIVE_PAY and 1 selects ALI_NATIVE_PAY when the confirm button builds the
     * bundle; the first option is the default.
     */
    private int payType = 0;
    /**
     * Shared between onClick and selectCommunity: onClick clears it and adds the order fields,
     * then selectCommunity adds communityId and serviceName before it is sent as the PayActivity
     * extra.
     */
    Bundle bundle = new Bundle();
    private PayModel payModel = new PayModel();
    /**
     * Parallel arrays rebuilt from mCommunitysList each time the picker opens, so the wheel
     * position chosen in the dialog indexes both the shown name and the id sent on.
     */
    private String[] mCommunitiyNames = {};
    private String[] mCommunitiyIds = {};
    /**
     * Position of the last community chosen; it starts at 0 and is passed back to the dialog as
     * the initial wheel position.
     */
    private int mCommunitiesIndex;
    /**
     * Null until the community-list event arrives; selectCommunity refuses to continue while it is
     * null or empty.
     */
    private ArrayList<DabaiOperator.CommunitysBean> mCommunitysList;
    private AlertDialog alertDialog;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay);
        // Registered before init so the reply to the community request made there can reach
        // onEvent.
        EventBus.getDefault().register(this);
        findViews();
        init();
    }



    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    void findViews() {
        mPayTotalAmountEt = (EditText) findViewById(R.id.pay_total_amount_et);
        mPayTotalClear = (TextView) findViewById(R.id.pay_total_clear);
        mPayTypeSelection1 = (ImageView) findViewById(R.id.pay_type_selection1);
        mPayTypeSelection2 = (ImageView) findViewById(R.id.pay_type_selection2);
        mPayOkBtn = (TextView) findViewById(R.id.pay_ok_btn);

        mPayType1Lin = (RelativeLayout) findViewById(R.id.pay_type1_lin);
        mPayType2Lin = (RelativeLayout) findViewById(R.id.pay_type2_lin);
    }

    void init() {
        initToolbar();

        // The result does not come back here; it is delivered to onEvent with eventType 0.
        payModel.getCommunitisList();
        mPayTotalAmountEt.addTextChangedListener(mTextWatcher);
        mPayTotalClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PayActivity$2", "onClick",
                        "onClick(Landroid/view/View;)V");
                mPayTotalAmountEt.setText("");
            }
        });
        // Starts with the inactive background because the amount field is empty; the watcher swaps
        // it as text appears or disappears.
        mPayOkBtn.setBackgroundResource(R.drawable.bg_pkg_return_checkin);
        mPayType1Lin.setOnClickListener(this);
        mPayType2Lin.setOnClickListener(this);
        mPayOkBtn.setOnClickListener(this);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit: a non-empty field shows the clear control and the active
            // button background, and an empty one hides them.
            if (!mPayTotalAmountEt.getText().toString().equals("")) {
                mPayTotalClear.setVisibility(View.VISIBLE);
                mPayOkBtn.setBackgroundResource(R.drawable.base_shape_bg);
            } else {
                mPayTotalClear.setVisibility(View.INVISIBLE);
                mPayOkBtn.setBackgroundResource(R.drawable.bg_pkg_return_checkin);
            }
            // Keeps the text to 0, or up to ten digits without a leading zero, plus at most two
            // decimals. Invalid text loses its last character, and changing s here calls
            // afterTextChanged again, so characters come off the end one at a time until the text
            // matches or is empty. For example "12.345" becomes "12.34" and "05" becomes "0".
            if (s != null && s.length() > 0) {
                if (!s.toString().matches("^(0|([1-9]\\d{0,9}))(\\.\\d{0,2})?$")) {
                    s.delete(s.length() - 1, s.length());
                }
            }
        }
    };

    private void initToolbar(){
        setToolBarTitle("停车收费");
        setRightTv("收费记录");
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PayActivity$3", "onClick",
                        "onClick(Landroid/view/View;)V");
                finish();
            }
        });
        setRightTvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PayActivity$4", "onClick",
                        "onClick(Landroid/view/View;)V");
                gotoOrderList();
            }
        });
    }

    /**
     * Handles the two pay-type rows and the confirm button; the rows only update payType and swap
     * the two selection icons.
     */
    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PayActivity", "onClick",
                "onClick(Landroid/view/View;)V");
        switch (v.getId()) {
            case R.id.pay_type1_lin:
                payType = 0;
                mPayTypeSelection1.setBackgroundResource(R.drawable.ic_pay_selected);
                mPayTypeSelection2.setBackgroundResource(R.drawable.ic_pay_not_select);
                break;
            case R.id.pay_type2_lin:
                payType = 1;
                mPayTypeSelection1.setBackgroundResource(R.drawable.ic_pay_not_select);
                mPayTypeSelection2.setBackgroundResource(R.drawable.ic_pay_selected);
                break;
            case R.id.pay_ok_btn:
                if (!mPayTotalAmountEt.getText().toString().isEmpty()) {
                    // The watcher accepts a trailing dot, so "12." is trimmed to "12" here before
                    // parsing.
                    if (mPayTotalAmountEt.getText().toString().endsWith(".")) {
                        int l = mPayTotalAmountEt.getText().length();
                        mPayTotalAmountEt.getText().delete(l - 1, l);
                    }
                    // Zero amounts such as "0" or "0.00" stop here with a toast; an empty field
                    // does nothing at all.
                    if (Double.parseDouble(mPayTotalAmountEt.getText().toString()) > 0) {
                        // Cleared first so values from an earlier attempt do not carry over.
                        bundle.clear();
                        bundle.putString("extStr1", "收费员收费");
                        bundle.putString("orderType", "PARK_PAYMENT");
                        bundle.putString("price", mPayTotalAmountEt.getText().toString());
                        bundle.putString("sourceType", "app");
                        bundle.putString("payCode", payType == 0 ? "WEIXIN_NATIVE_PAY" : "ALI_NATIVE_PAY");
                        selectCommunity();
                    } else {
                        ToastOfJH.showToast(this, "请输入大于0.01的金额");
                    }
                }
                break;
        }
    }

    /**
     * Only a successful eventType 0 reply, the community list, is used; other event types and
     * errors leave the list as it was.
     */
    public void onEvent(PayModel.PayEvent event) {
        if (event.eventType == 0 && !event.error) {
            mCommunitysList = event.communitysBeanArrayList;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void gotoOrderList() {
        startActivity(new Intent(PayActivity.this, ParkingOrderListActivity.class));
    }

    /**
     * 一个小区，不弹出选择框，直接跳转，多个小区请选择
     */
    public void selectCommunity() {
        // Checks run in order: a logged-in user, then a non-empty community list; either failure
        // shows a toast and keeps the activity open.
        if (AppSetting.getInstance().getLoginUser() == null) {
            ToastOfJH.showToast(this, "请先登录");
            return;
        }
        if (mCommunitysList == null || mCommunitysList.size() == 0) {
            ToastOfJH.showToast(this, "请先添加地址");
            return;
        }
        // With exactly one community its id is used without asking, and this screen finishes so
        // that back does not return to it.
        if (mCommunitysList != null && !mCommunitysList.isEmpty() && mCommunitysList.size() == 1) {
            Intent intent = new Intent(this, PayQRActivity.class);
            bundle.putString("communityId", mCommunitysList.get(0).getCommunityId());
            bundle.putString("serviceName", "停车收费");
            intent.putExtra("PayActivity", bundle);
            startActivity(intent);
            finish();
        } else {
            if (mCommunitysList != null) {
                // Arrays are sized to the current list, so wheel position i maps to
                // mCommunitysList entry i.
                mCommunitiyNames = new String[mCommunitysList.size()];
                mCommunitiyIds = new String[mCommunitysList.size()];
                for (int i = 0; i < mCommunitysList.size(); i++) {
                    mCommunitiyNames[i] = mCommunitysList.get(i).getCommunityName();
                    mCommunitiyIds[i] = mCommunitysList.get(i).getCommunityId();
                }
            }
            // The first listener confirms the choice and the second only dismisses the dialog; the
            // wheel opens at mCommunitiesIndex under the given title.
            alertDialog = DialogUtil.showWheelViewBottomDialog(PayActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PayActivity$5", "onClick",
                            "onClick(Landroid/view/View;)V");
                    // Reads the chosen position from DialogUtil's wheel and uses it to look up the
                    // id; the bundle is then sent, and both the dialog and this activity close.
                    mCommunitiesIndex = DialogUtil.wheelview1.getCurrentItem();
                    Intent intent = new Intent(PayActivity.this, PayQRActivity.class);
                    bundle.putString("communityId", mCommunitiyIds[mCommunitiesIndex]);
                    bundle.putString("serviceName", "停车收费");
                    intent.putExtra("PayActivity", bundle);
                    startActivity(intent);
                    alertDialog.dismiss();
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PayActivity$6", "onClick",
                            "onClick(Landroid/view/View;)V");
                    alertDialog.dismiss();
                }
            }, mCommunitiyNames, mCommunitiesIndex, null, 0, "请选择所在小区");
        }

    }
}
