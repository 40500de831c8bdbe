/*
 * Runs a general payment-collection screen: the operator enters a phone number, amount and note,
 * picks a fee type on another screen and picks a wallet. Confirming leads to a community choice
 * before the presenter submits the order. PayModel supplies the operator's communities and
 * PayServiceTypeActivity supplies the chosen service, both through EventBus events handled by the
 * onEvent overloads. A successful submit opens a web page built from the order id, and selection
 * state is carried across configuration changes in DataHolder.
 */
package com.velmetia.site.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.h5handler.ServiceOrderScanPayHandler;
import com.velmetia.site.activity.iview.IScanInfoView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiOperator;
import com.velmetia.site.entity.event.PayInfo;
import com.velmetia.site.entity.event.SelectServiceEvent;
import com.velmetia.site.model.impl.PayModel;
import com.velmetia.site.presenter.ScanPayPresenter;
import com.velmetia.site.util.NumberUtil;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.DialogUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ScanInfoActivity extends BaseActivity implements IScanInfoView {
    @Bind(R.id.money_desc_et)
    EditText mDescet;
    @Bind(R.id.phone_et)
    EditText mPhoneEt;
    @Bind(R.id.gather_et)
    TextView mTypeEt;
    @Bind(R.id.money_et)
    EditText mMoneyEt;
    @Bind(R.id.confirm_bt)
    Button mConfirmBt;
    @Bind(R.id.select_qrcode_pay_type_weixinPayBtn)
    TextView mSelectQrcodePayTypeWeixinPayBtn;
    @Bind(R.id.select_qrcode_pay_type_aliPayBtn)
    TextView mSelectQrcodePayTypeAliPayBtn;
    @Bind(R.id.pay_type_frame)
    FrameLayout mPayTypeFrame;
    @Bind(R.id.pay_type_tv)
    TextView mPayTypeTv;
    @Bind(R.id.pay_type_ll)
    LinearLayout mPayTypeLL;

    /**
     * Created in createActivityView with this activity as its view. It reports back through
     * onScanPaySuccess or onScanPayFail.
     */
    ScanPayPresenter scanPayPresenter;
    /**
     * Service type code from the last SelectServiceEvent. It is sent to scanPay, while mTypeEt
     * only shows the name.
     */
    String selectType;
    PayInfo payInfo;
    private AlertDialog alertDialog;

    /**
     * Only copied into and out of DataHolder across configuration changes.
     */
    String lastPayCode = "";

    private PayModel payModel = new PayModel();

    /**
     * Stays null until a successful PayEvent of type 0 arrives. selectCommunity refuses to submit
     * while it is null or empty.
     */
    private ArrayList<DabaiOperator.CommunitysBean> mCommunitysList;

    /**
     * Parallel arrays rebuilt from mCommunitysList on each multi-community confirm. Position i in
     * the names matches position i in the ids.
     */
    private String[] mCommunitiyNames = new String[]{};
    private String[] mCommunitiyIds = new String[]{};
    /**
     * Wheel position chosen last time. It is also passed back as the wheel's starting position, so
     * a second dialog opens on the previous choice.
     */
    private int mCommunitiesIndex;
    private String mCommunitiyId;
    /**
     * Empty until a wallet button is clicked. It is then "WEIXIN_NATIVE_PAY" or "ALI_NATIVE_PAY",
     * is sent as the pay code to scanPay and is placed in the result URL.
     */
    private String mPayType = "";

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan_info);
        ButterKnife.bind(this);
        setToolBarTitle("通用收款");
        // Registering before the community list is requested lets a PayEvent posted in response
        // reach onEvent(PayModel.PayEvent).
        EventBus.getDefault().register(this);
        scanPayPresenter = new ScanPayPresenter(this, this);

        payModel.getCommunitisList();

        // Holds a non-null value only when the activity is recreated after
        // onRetainCustomNonConfigurationInstance returned a DataHolder. The retained type, order
        // info and code then survive a rotation.
        Object lData = getLastCustomNonConfigurationInstance();
        if (lData != null) {
            DataHolder dataHolder = (DataHolder) lData;
            selectType = dataHolder.selectType;
            payInfo = dataHolder.payInfo;
            lastPayCode = dataHolder.lastPayCode;
        }
        // Each listener here first passes the view and its own class and method identifiers to
        // MobileDispatcher.monitorListener, then does its real work.
        mConfirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Object> list = new ArrayList<>();
                list.add(view);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/ScanInfoActivity$1", "onClick",
                        "onClick(Landroid/view/View;)V");
                selectCommunity();
            }
        });

        mTypeEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Object> list = new ArrayList<>();
                list.add(view);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/ScanInfoActivity$2", "onClick",
                        "onClick(Landroid/view/View;)V");
                // The chosen service returns as a SelectServiceEvent on EventBus, not as an
                // activity result.
                final Intent intent = new Intent(mActivity, PayServiceTypeActivity.class);
                mActivity.startActivity(intent);
            }
        });
        mMoneyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                NumberUtil.formatDot(s, mMoneyEt);
            }

            // Keeps one dot and at most two decimals. For "1.2.", posDot is 1 and lastDot is 3, so
            // the first dot is deleted, giving "12.". For "12.345", posDot is 2 and 6-2-1=3>2, so
            // the char at 5 goes, giving "12.34". Each delete re-runs this watcher on the new
            // text. A dot at index 0 skips the decimal check.
            @Override
            public void afterTextChanged(Editable edt) {
                String temp = edt.toString();

                int posDot = temp.indexOf(".");
                int lastDot = temp.lastIndexOf(".");
                if (posDot != lastDot) {
                    edt.delete(posDot, posDot + 1);
                } else if (posDot > 0) {
                    if ((temp.length() - posDot - 1) > 2) { //超过2位数就去掉后面的数
                        edt.delete(posDot + 3, posDot + 4);
                    }
                }
            }
        });
    }

    @Override
    public String getPhone() {
        return mPhoneEt.getText().toString();
    }

    @Override
    public String getRecevieType() {
        return null;
    }

    @Override
    public String getMoney() {
        return mMoneyEt.getText().toString();
    }

    @Override
    public String getDesc() {
        return mDescet.getText().toString();
    }

    /**
     * Hides the chooser, then builds the page URL from the app's prefix, server address, login
     * token, the community picked in selectCommunity, the returned order id, mPayType, the amount
     * text and the shown service name. The route after "#!" selects the QR page in the web app.
     */
    @Override
    public void onScanPaySuccess(String pOrderId) {
        mPayTypeFrame.setVisibility(View.GONE);
        String mHtmlUrl = AppSetting.getInstance().getPreUrl() + AppSetting.getInstance().getServerIp() + "/imapi/h5/index.html";
        mHtmlUrl += ("?login=" + AppSetting.getInstance().getLoginToken() +
                "&communityId=" + mCommunitiyId + "&orderId=" + pOrderId + "&payCode=" + mPayType +
                "&summoney=" + mMoneyEt.getText().toString() + "&serviceName=通用收款_" + mTypeEt.getText().toString()
                + "#!/payQrcode");
        WebViewActivity.openUrl(mActivity, mHtmlUrl);
    }

    @Override
    public void onScanPayFail(DabaiError error) {
        DialogUtil.showDialog(mActivity, error.getMessage(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Event sent by PayServiceTypeActivity. It shows the service name and stores its type code for
     * scanPay.
     */
    public void onEvent(SelectServiceEvent selectServiceEvent) {
        mTypeEt.setText(selectServiceEvent.serviceName);
        selectType = new String(selectServiceEvent.type);
    }

    /**
     * Clears the phone, amount and note once a pay code is generated, so the next payment starts
     * blank. selectType and mPayType are kept.
     */
    public void onEvent(ServiceOrderScanPayHandler.ScanPayCodeGeneratedEvent pEvent) {
        mPhoneEt.setText("");
        mMoneyEt.setText("");
        mDescet.setText("");
    }

    /**
     * Only a successful type-0 event replaces the list. Failed or other event types leave the
     * earlier list in place.
     */
    public void onEvent(PayModel.PayEvent event) {
        if (event.eventType == 0 && !event.error) {
            mCommunitysList = event.communitysBeanArrayList;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register call in createActivityView, so events no
        // longer reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Records the wallet code and its label, then hides the chooser. An id other than the two
     * buttons still hides it.
     */
    @OnClick({R.id.select_qrcode_pay_type_weixinPayBtn, R.id.select_qrcode_pay_type_aliPayBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_qrcode_pay_type_weixinPayBtn:
                mPayType = "WEIXIN_NATIVE_PAY";
                mPayTypeTv.setText("微信");
                break;
            case R.id.select_qrcode_pay_type_aliPayBtn:
                mPayType = "ALI_NATIVE_PAY";
                mPayTypeTv.setText("支付宝");
                break;
        }

        mPayTypeFrame.setVisibility(View.GONE);
    }

    @OnClick(R.id.pay_type_tv)
    public void onClick() {
        mPayTypeFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the state that createActivityView reads back through
     * getLastCustomNonConfigurationInstance.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        DataHolder dataHolder = new DataHolder();
        dataHolder.lastPayCode = lastPayCode;
        dataHolder.payInfo = payInfo;
        dataHolder.selectType = selectType;
        return dataHolder;
    }

    /**
     * Checks run in order, and the first failure shows a toast and stops: login, a non-empty
     * community list, an 11-character phone number, a chosen type and a positive amount. Only then
     * is payInfo filled. With one community scanPay runs at once; otherwise a wheel dialog chooses
     * the community first.
     */
    public void selectCommunity() {
        if (AppSetting.getInstance().getLoginUser() == null) {
            ToastOfJH.showToast(this, "请先登录");
            return;
        } else if (mCommunitysList == null || mCommunitysList.size() == 0) {
            ToastOfJH.showToast(this, "请先添加地址");
            return;
        } else {
            String phone = mPhoneEt.getText().toString();
            String type = mTypeEt.getText().toString();
            String money = mMoneyEt.getText().toString();
            String desc = mDescet.getText().toString();
            // A fresh PayInfo replaces the old one on every confirm, even when a check below then
            // fails.
            payInfo = new PayInfo();
            if (!StringUtils.isBlank(phone) && phone.length() == 11) {
                    if (StringUtils.isBlank(type)) {
                        ToastOfJH.showToast(mActivity, "请选择收费类型!");
                    } else {
                        // parseDouble throws NumberFormatException on text that is not a number,
                        // such as a lone ".". "0" or "0.00" fail the positive check and show the
                        // amount toast.
                        if (!StringUtils.isBlank(money) && !(Double.parseDouble(money) <= 0)) {
                            payInfo.setPhone(phone);
                            payInfo.setMoney(money);
                            payInfo.setDesc(desc);
                            payInfo.setType(type);

                            // With exactly one community, no dialog is shown and its id is used
                            // directly.
                            if (mCommunitysList != null && !mCommunitysList.isEmpty() && mCommunitysList.size() == 1) {
                                mCommunitiyId = mCommunitysList.get(0).getCommunityId();
                                scanPayPresenter.scanPay(payInfo.getPhone(), payInfo.getMoney(), payInfo.getDesc(), selectType, mCommunitiyId, mPayType);
                            } else {
                                if (mCommunitysList != null) {
                                    mCommunitiyNames = new String[mCommunitysList.size()];
                                    mCommunitiyIds = new String[mCommunitysList.size()];
                                    for (int i = 0; i < mCommunitysList.size(); i++) {
                                        mCommunitiyNames[i] = mCommunitysList.get(i).getCommunityName();
                                        mCommunitiyIds[i] = mCommunitysList.get(i).getCommunityId();
                                    }
                                }
                                // The confirm listener reads the wheel position from DialogUtil's
                                // static wheelview1. It looks up the matching id and submits with
                                // the payInfo captured here.
                                alertDialog = com.velmetia.site.util.DialogUtil.showWheelViewBottomDialog(this, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        List<Object> list = new ArrayList<>();
                                        list.add(view);
                                        MobileDispatcher.monitorListener(list,
                                                "com/velmetia/site/activity/ScanInfoActivity$5", "onClick",
                                                "onClick(Landroid/view/View;)V");
                                        mCommunitiesIndex = com.velmetia.site.util.DialogUtil.wheelview1.getCurrentItem();
                                        alertDialog.dismiss();
                                        mCommunitiyId = mCommunitiyIds[mCommunitiesIndex];
                                        scanPayPresenter.scanPay(payInfo.getPhone(), payInfo.getMoney(), payInfo.getDesc(), selectType, mCommunitiyId, mPayType);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        List<Object> list = new ArrayList<>();
                                        list.add(view);
                                        MobileDispatcher.monitorListener(list,
                                                "com/velmetia/site/activity/ScanInfoActivity$6", "onClick",
                                                "onClick(Landroid/view/View;)V");
                                        alertDialog.dismiss();
                                    }
                                }, mCommunitiyNames, mCommunitiesIndex, null, 0, "请选择所在小区");
                            }
                        } else {
                            ToastOfJH.showToast(mActivity, "请输入金额!");
                        }
                }
            } else {
                ToastOfJH.showToast(mActivity, "请输入正确的手机号!");
            }
        }
    }

    /**
     * Back first closes an open pay-type chooser, and only a second press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (mPayTypeFrame.getVisibility() == View.VISIBLE) {
            mPayTypeFrame.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Holds the values carried across a configuration change. Being non-static, it holds a
     * reference to the activity instance that created it.
     */
    public class DataHolder {
        String selectType;
        PayInfo payInfo;

        String lastPayCode;
    }
}
