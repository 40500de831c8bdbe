/*
 * Collects a repair charge for the order id from the intent: an amount paid by WeChat QR, Alipay
 * QR or cash, or a free completion. Tapping a pay-type row sets payType and the tick icons. The
 * free row toggles a free mode that locks the amount field, and a text watcher keeps the amount to
 * two decimals. On confirm, QR payments go to PayQRActivity and this screen closes. Cash and free
 * go through PayModel.payCash, whose PayCashEvent comes back over EventBus to onEvent.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.model.impl.PayModel;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 维修收费页面
 *
 */
@SuppressWarnings("deprecation")
public class RepairPayActivity extends BaseActivity implements View.OnClickListener {

    private EditText mPayTotalAmountEt;
    private TextView mPayTotalClear;
    private ImageView mPayTypeSelection1;
    private ImageView mPayTypeSelection2;
    private ImageView mPayTypeSelection3;
    private ImageView mFreeImage;
    private TextView mPayOkBtn;
    private RelativeLayout mPayType1Lin;
    private RelativeLayout mPayType2Lin;
    private RelativeLayout mPayType3Lin;

    private LinearLayout mPayOkBtnll;
    private LinearLayout mFreeExtraLayout;
    private RelativeLayout mPayTypeFreeLin;
    /**
     * Defaults to 0, so a QR payment with no row tapped uses the WEIXIN_NATIVE_PAY code.
     */
    private int payType = 0; // "0":微信支付,"1":支付宝 "2":现金
    /**
     * Reused for each QR launch and cleared before it is refilled.
     */
    Bundle bundle = new Bundle();
    private PayModel payModel = new PayModel();
    /**
     * Overwritten in createActivityView with the orderId extra, which is null when the extra is
     * absent.
     */
    private String mOrderId = "";

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_repair_pay);
        mOrderId = getIntent().getStringExtra("orderId");
        // Registration must come before any payCash call so the PayCashEvent reaches onEvent;
        // onDestroy undoes it.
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
        mPayTypeSelection3 = (ImageView) findViewById(R.id.pay_type_selection3);
        mFreeImage = (ImageView) findViewById(R.id.pay_type_free);
        mPayOkBtn = (TextView) findViewById(R.id.pay_ok_btn);
        mPayType1Lin = (RelativeLayout) findViewById(R.id.pay_type1_lin);
        mPayType2Lin = (RelativeLayout) findViewById(R.id.pay_type2_lin);
        mPayType3Lin = (RelativeLayout) findViewById(R.id.pay_type3_lin);

        mPayTypeFreeLin = (RelativeLayout) findViewById(R.id.pay_type_free_lin);
        mFreeExtraLayout = (LinearLayout) findViewById(R.id.free_extra_layout);
        mPayOkBtnll = (LinearLayout) findViewById(R.id.pay_ok_btn_ll);
    }

    void init() {
        initToolbar();
        mPayTotalClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/RepairPayActivity$2", "onClick",
                        "onClick(Landroid/view/View;)V");
                // Clearing the text runs the watcher, which hides this clear button and sets the
                // confirm button back to its inactive background.
                mPayTotalAmountEt.setText("");
            }
        });

        mPayTotalAmountEt.addTextChangedListener(mTextWatcher);
        mPayType1Lin.setOnClickListener(this);
        mPayType2Lin.setOnClickListener(this);
        mPayType3Lin.setOnClickListener(this);
        mPayTypeFreeLin.setOnClickListener(this);
        mPayOkBtn.setOnClickListener(this);
    }

    private void initToolbar() {
        setToolBarTitle("维修收费");
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/RepairPayActivity$3", "onClick",
                        "onClick(Landroid/view/View;)V");
                RepairPayActivity.this.finish();
            }
        });
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // In free mode the field holds a fixed label, so the watcher does no styling or
            // checking.
            if (!mPayTypeFreeLin.isSelected()) {
                // A non-empty amount shows the clear button and the active confirm background; an
                // empty one switches both back.
                if (!mPayTotalAmountEt.getText().toString().equals("")) {
                    mPayTotalClear.setVisibility(View.VISIBLE);
                    mPayOkBtn.setBackgroundResource(R.drawable.base_shape_bg);
                } else {
                    mPayTotalClear.setVisibility(View.INVISIBLE);
                    mPayOkBtn.setBackgroundResource(R.drawable.bg_pkg_return_checkin);
                }

                // Allowed values are 0, or up to ten digits without a leading zero, optionally
                // followed by a dot and up to two digits. Each failing edit drops the last
                // character. That delete runs this watcher again, so it repeats until the text
                // fits. For example, 0123 becomes 012, then 01, then 0, and 12.345 becomes 12.34.
                if (s != null && s.length() > 0) {
                    // 只能输入到小数点后两位
                    if (!s.toString().matches("^(0|([1-9]\\d{0,9}))(\\.\\d{0,2})?$")) {
                        s.delete(s.length() - 1, s.length());
                    }
                }
            }
        }
    };


    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/RepairPayActivity", "onClick",
                "onClick(Landroid/view/View;)V");
        switch (view.getId()) {

            case R.id.pay_type1_lin:
                payType = 0;
                mPayTypeSelection1.setBackgroundResource(R.drawable.ic_pay_selected);
                mPayTypeSelection2.setBackgroundResource(R.drawable.ic_pay_not_select);
                mPayTypeSelection3.setBackgroundResource(R.drawable.ic_pay_not_select);
                break;

            case R.id.pay_type2_lin:
                payType = 1;
                mPayTypeSelection1.setBackgroundResource(R.drawable.ic_pay_not_select);
                mPayTypeSelection2.setBackgroundResource(R.drawable.ic_pay_selected);
                mPayTypeSelection3.setBackgroundResource(R.drawable.ic_pay_not_select);

                break;
            case   R.id.pay_type3_lin:
                payType = 2;
                mPayTypeSelection1.setBackgroundResource(R.drawable.ic_pay_not_select);
                mPayTypeSelection2.setBackgroundResource(R.drawable.ic_pay_not_select);
                mPayTypeSelection3.setBackgroundResource(R.drawable.ic_pay_selected);
                break;

            case R.id.pay_ok_btn:

                // The free path sends price "0" through payCash. It shows loading and disables the
                // button until onEvent handles the result.
                if (mPayTypeFreeLin.isSelected()) {
                    HashMap<String, String> mParams = new HashMap<>();
                    mParams.put("orderId", mOrderId);
                    mParams.put("price", "0");
                    payModel.payCash(mParams);
                    showLoading();
                    mPayOkBtn.setEnabled(false);
                } else {
                    // An empty amount gets a prompt. A non-empty one has any trailing dot trimmed
                    // before it is parsed, so 12. becomes 12.
                    if (!mPayTotalAmountEt.getText().toString().isEmpty()) {
                        if (mPayTotalAmountEt.getText().toString().endsWith(".")) {
                            int d = mPayTotalAmountEt.getText().length();
                            mPayTotalAmountEt.getText().delete(d - 1, d);
                        }
                        // Amounts such as 0 or 0.00 parse to zero and are refused.
                        if (Double.parseDouble(mPayTotalAmountEt.getText().toString()) <= 0) {
                            ToastOfJH.showToast(this, "请输入大于0.01的金额");
                        } else {
                                // Cash (payType 2) is settled here through payCash and needs an
                                // order id; the other types go to the QR screen.
                                if (payType == 2) {
                                    if (StringUtils.isEmpty(mOrderId)) {
                                        ToastOfJH.showToast(RepairPayActivity.this, "获取订单号失败,请重新支付");
                                        return;
                                    }
                                    HashMap<String, String> mParams = new HashMap<>();
                                    mParams.put("orderId", mOrderId);
                                    mParams.put("price", mPayTotalAmountEt.getText().toString());
                                    payModel.payCash(mParams);
                                    showLoading();
                                    // As on the free path, the button stays disabled until onEvent
                                    // re-enables it.
                                    mPayOkBtn.setEnabled(false);

                                } else {
                                    // The shared bundle is cleared so keys from an earlier attempt
                                    // do not carry over.
                                    bundle.clear();
                                    Intent intent2 = new Intent(RepairPayActivity.this, PayQRActivity.class);
                                    bundle.putString("orderType", "HOME_REPAIR");
                                    bundle.putString("price", mPayTotalAmountEt.getText().toString());
                                    bundle.putString("userMemo", "维修收费");
                                    bundle.putString("orderId", mOrderId);
                                    bundle.putBoolean("isRepairPay", true);
                                    // Only 0 and 1 reach this branch: 0 picks the WeChat code, and
                                    // anything else picks the Alipay code.
                                    bundle.putString("payCode", payType == 0 ? "WEIXIN_NATIVE_PAY" : "ALI_NATIVE_PAY");
                                    // PayQRActivity receives all the values as one bundle under
                                    // the PayActivity key.
                                    intent2.putExtra("PayActivity", bundle);
                                    startActivity(intent2);
                                    // This screen closes right after the QR screen starts, so no
                                    // result comes back here on that path.
                                    this.finish();
                                }
                        }
                    } else {
                        Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            case R.id.pay_type_free_lin:
                // The selection is toggled first because the text set next runs the watcher. The
                // watcher then skips free mode, and on leaving it restyles for the emptied field.
                mPayTypeFreeLin.setSelected(!mPayTypeFreeLin.isSelected());
                if (mPayTypeFreeLin.isSelected()) {
                    mFreeExtraLayout.setVisibility(View.GONE);
                    mPayTotalAmountEt.setText("免费");
                    mPayTotalAmountEt.setEnabled(false);
                    mFreeImage.setBackgroundResource(R.drawable.ic_pay_selected);
                    mPayOkBtn.setBackgroundResource(R.drawable.base_shape_bg);
                    // Padding values are in pixels and push the button down while the amount
                    // extras are hidden; leaving free mode resets them to zero.
                    mPayOkBtnll.setPadding(15, 250, 15, 10);
                    mPayOkBtn.setText("订单完成");
                } else {
                    mPayOkBtn.setBackgroundResource(R.drawable.bg_pkg_return_checkin);
                    mFreeExtraLayout.setVisibility(View.VISIBLE);
                    mPayTotalAmountEt.setText("");
                    mPayTotalAmountEt.setEnabled(true);
                    mFreeImage.setBackgroundResource(R.drawable.ic_pay_not_select);
                    mPayOkBtnll.setPadding(0, 0, 0, 0);
                    mPayOkBtn.setText("确认收款");
                }
                break;


            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen at once, without a prompt.
        finish();
    }

    /**
     * EventBus delivers each PayCashEvent here by the onEvent method name; it answers both the
     * cash and the free payCash calls.
     */
    public void onEvent(PayModel.PayCashEvent event) {
        hiddenLoading();
        // The button is re-enabled on both outcomes, so a failed charge can be tried again.
        mPayOkBtn.setEnabled(true);
        if (event.error) {
            ToastOfJH.showToast(RepairPayActivity.this, event.dabaiError.getMessage());
        } else {
            // The success message depends on whether free mode is still selected. RESULT_OK then
            // goes back to the caller before the screen closes.
            ToastOfJH.showToast(RepairPayActivity.this, mPayTypeFreeLin.isSelected() ? "订单完成" : "收款成功");
            setResult(RESULT_OK);
            finish();
        }
    }
}
