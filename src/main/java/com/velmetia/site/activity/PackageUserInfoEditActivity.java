/*
 * Lets the operator complete a package's receiver data: a bill number is typed, scanned or picked,
 * the package is fetched, then phone, room, district and express are edited and saved. Each way of
 * entering a bill ends in queryPackageInfo, and GetPackageInfoPresenter answers through
 * onGetPackageInfo or onGetPackageInfoError. The loaded PackageListItem in mPackageInfo is the
 * shared state: district and express picks write into it, the getters expose its ids, and save is
 * enabled only while it is set and the phone is valid. Other screens reply through EventBus
 * onEvent methods, so the activity stays registered from creation until onDestroy.
 */
package com.velmetia.site.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velmetia.site.R;
import com.velmetia.site.activity.iview.IGetPackageInfoView;
import com.velmetia.site.activity.iview.IPackageUserInfoEditView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListItem;
import com.velmetia.site.presenter.GetPackageInfoPresenter;
import com.velmetia.site.presenter.PackageUserInfoEditPresenter;
import com.velmetia.site.util.AndroidTools;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.DialogUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.zbar.lib.CaptureActivity;

import de.greenrobot.event.EventBus;

public class PackageUserInfoEditActivity extends BaseActivity implements IPackageUserInfoEditView, IGetPackageInfoView {

    public static final String PARAM_PACKAGE_ID = "PACKAGE_ID";

    /**
     * Empty marker posted on EventBus after a successful save so subscribers can react to the
     * change; it carries no data.
     */
    public static class PackageInfoUpdateEvent {

    }

    @Bind(R.id.pkg_user_info_edit_txtUserPhone)
    TextView mMobileTxt;
    @Bind(R.id.pkg_user_info_edit_txtRoomNO)
    EditText mRoomNOTxt;
    @Bind(R.id.pkg_user_info_edit_btnSave)
    Button mSaveBtn;
    @Bind(R.id.pkg_user_info_edit_billTxt)
    TextView mBillTxt;
    @Bind(R.id.pkg_user_info_edit_txtDistrict)
    TextView mDistrictTxt;
    @Bind(R.id.pkg_user_info_edit_txtExpress)
    TextView mExpressTxt;

    @Bind(R.id.pkg_user_info_edit_btnSelectDistrict)
    LinearLayout mSelectDistrictLin;
    @Bind(R.id.pkg_user_info_edit_btnSelectExpress)
    LinearLayout mSelectExpressLin;

    /**
     * Bill text of the most recent query, compared with the current bill so that hiding the
     * keyboard does not query the same number again.
     */
    String mLastQueryBill;
    GetPackageInfoPresenter mGetPackageInfoPresenter;
    PackageListItem mPackageInfo;
    PackageUserInfoEditPresenter mUserInfoEditPresenter;
    /**
     * True when the bill text has changed since the last query, and starts true so the first bill
     * entered counts as new; the bill watcher sets it and the query paths clear it.
     */
    boolean mBillModified = true;

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void createActivityView(Bundle pSavedInstanceState) {

        setContentView(R.layout.activity_package_user_info_edit);
        init();
        EventBus.getDefault().register(this);
    }

    private void init() {

        ButterKnife.bind(this);
        initToolbar();
        mUserInfoEditPresenter = new PackageUserInfoEditPresenter(this, this);
        mGetPackageInfoPresenter = new GetPackageInfoPresenter(this, this);
        // Any change to the bill, including setText from code, drops the loaded package and
        // empties its fields, since they belong to the old number.
        mBillTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                mBillModified = true;
                PackageUserInfoEditActivity.this.cleanPackageInfo();
            }
        });

        mMobileTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Save needs a loaded package and a non-blank phone accepted by isPhoneCallNO;
                // because setText also fires this watcher, every assignment to mMobileTxt
                // re-checks the button.
                if (mPackageInfo == null || StringUtils.isBlank(s.toString()) || !AndroidTools.isPhoneCallNO(s.toString())) {

                    mSaveBtn.setEnabled(false);
                } else {

                    mSaveBtn.setEnabled(true);
                }
            }
        });

        cleanPackageInfo();
    }

    private void initToolbar() {

        this.setToolBarTitle("包裹资料");
        this.setToolBarCloseOnNevigationClick(true);
    }

    @OnClick({R.id.pkg_user_info_edit_copyInfoBtn, R.id.pkg_user_info_edit_btnSelectDistrict, R.id.pkg_user_info_edit_btnSelectExpress,
            R.id.pkg_user_info_edit_btnSave, R.id.pkg_user_info_edit_billTxt, R.id.pkg_user_info_edit_scanBtn, R.id.pkg_user_info_edit_txtUserPhone})
    public void onClick(View pView) {

        switch (pView.getId()) {

            case R.id.pkg_user_info_edit_scanBtn:
                Intent intent = new Intent(PackageUserInfoEditActivity.this, CaptureActivity.class);
                startActivity(intent);
                break;
            case R.id.pkg_user_info_edit_txtUserPhone:

                intent = new Intent(PackageUserInfoEditActivity.this, PhoneSearchInputActivity.class);
                intent.putExtra("PHONE", mMobileTxt.getText().toString());
                startActivity(intent);
                break;

            case R.id.pkg_user_info_edit_billTxt:

                intent = new Intent(PackageUserInfoEditActivity.this, BillSearchInputActivity.class);
                intent.putExtra("BILL", mBillTxt.getText().toString());
                startActivity(intent);
                break;

            case R.id.pkg_user_info_edit_btnSelectDistrict:

                // District and express pickers open only once a package is loaded, since their
                // results are written into mPackageInfo.
                if (mPackageInfo != null) {

                    intent = new Intent(PackageUserInfoEditActivity.this, PackageSelectAreaActivity.class);
                    intent.putExtra("CHECK_IN_TYPE", mPackageInfo.storeType);
                    startActivity(intent);
                }
                break;
            case R.id.pkg_user_info_edit_btnSelectExpress:

                if (mPackageInfo != null) {

                    intent = new Intent(PackageUserInfoEditActivity.this, SelectExpressActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.pkg_user_info_edit_copyInfoBtn:

                // Fill in the receiver data cached from the last successful edit
                PackageListItem packageInfo = AppSetting.getInstance().getCachePackageInfoEdit();
                // Setting the phone runs its watcher, so save becomes enabled only if a package is
                // already loaded and the cached phone is valid.
                if (packageInfo != null) {

                    mMobileTxt.setText(packageInfo.receiverPhone);
                    mRoomNOTxt.setText(packageInfo.roomNumber);
                }
                break;
            case R.id.pkg_user_info_edit_btnSave:
                showLoading();
                mUserInfoEditPresenter.updatePackageUserInfo();
                break;
        }
    }

    private void queryPackageInfo() {

        // Records the bill being queried and clears the modified flag before the request, so a
        // later keyboard hide with the same text does not query again; hiddenLoading runs in both
        // result callbacks.
        mLastQueryBill = mBillTxt.getText().toString();
        mBillModified = false;
        showLoading();
        mGetPackageInfoPresenter.getPackageInfo();
    }

    private void cleanPackageInfo() {

        mSelectDistrictLin.setEnabled(false);
        mSelectExpressLin.setEnabled(false);
        mSaveBtn.setEnabled(false);

        // mPackageInfo is cleared before mMobileTxt is emptied, so the phone watcher sees no
        // package and keeps save disabled.
        mPackageInfo = null;
        mMobileTxt.setText("");
        mRoomNOTxt.setText("");
        mDistrictTxt.setText("");
        mExpressTxt.setText("");
    }

    private void cleanAllPackageInfo() {

        cleanPackageInfo();
        mBillTxt.setText("");
    }

    @Override
    public void onGetPackageInfo(PackageListItem pPackageInfo) {

        hiddenLoading();
        if (pPackageInfo != null) {

            // Assigned before the phone is set, so the phone watcher that runs on that setText can
            // enable save when the phone is valid; a null result only hides loading and leaves the
            // screen as it was.
            mPackageInfo = pPackageInfo;
            mMobileTxt.setText(mPackageInfo.receiverPhone);
            mRoomNOTxt.setText(mPackageInfo.roomNumber);
            mDistrictTxt.setText(mPackageInfo.areaName);
            mExpressTxt.setText(mPackageInfo.expressName);
            mSelectDistrictLin.setEnabled(true);
            mSelectExpressLin.setEnabled(true);
        }
    }

    @Override
    public void onGetPackageInfoError(DabaiError pError) {

        hiddenLoading();
        DialogUtil.showDialog(this, pError.message);
        // Only the package reference is dropped here, so the getters return null for its ids while
        // the text fields keep their contents.
        mPackageInfo = null;
    }

    @Override
    public String getPackageReceiveId() {

        return mPackageInfo != null ? mPackageInfo.bill : null;
    }

    @Override
    public String getBillNo() {

        return mBillTxt.getText().toString();
    }

    @Override
    public String getReceiverPhone() {

        return mMobileTxt.getText().toString();
    }

    @Override
    public String getReceiverRoom() {

        return mRoomNOTxt.getText().toString();
    }

    @Override
    public String getPartitionId() {

        return mPackageInfo != null ? mPackageInfo.partitionId : null;
    }

    @Override
    public String getExpressId() {

        return mPackageInfo != null ? mPackageInfo.expressId : null;
    }

    @Override
    public void onUserInfoEditSuccess() {

        hiddenLoading();
        EventBus.getDefault().post(new PackageInfoUpdateEvent());
        ToastOfJH.showToast(this, "补充信息成功");
        // The edited phone and room are copied into mPackageInfo and cached so the copy button can
        // refill them for the next package, then cleanAllPackageInfo empties the screen for a new
        // bill.
        mPackageInfo.receiverPhone = mMobileTxt.getText().toString();
        mPackageInfo.roomNumber = mRoomNOTxt.getText().toString();
        AppSetting.getInstance().setCachePackageInfoEdit(mPackageInfo);
        cleanAllPackageInfo();
    }

    @Override
    public void onUserInfoEditError(DabaiError pError) {

        hiddenLoading();
        DialogUtil.showDialog(this, pError.message);
    }

    public void onEvent(OnHideSoftInputEvent pEvent) {

        String bill = mBillTxt.getText().toString();
        if (StringUtils.isBlank(bill)) {

            return;
        }
        // A blank bill is ignored, and a query runs only if the bill was edited and differs from
        // the last queried one: after querying 123, typing 1234 queries again, while editing back
        // to 123 does not.
        if (mBillModified && !bill.equals(mLastQueryBill)) {

            mLastQueryBill = bill;
            mBillModified = false;
            queryPackageInfo();
        }
    }

    public void onEvent(CaptureActivity.ScanResultEvent pEvent) {

        // A scan that is not a valid express id is filtered by getCorrectExpressId and shown for
        // confirmation; only the positive button uses and queries the filtered value, the other
        // leaves the bill unchanged.
        if (!AndroidTools.isCorrectExpressId(pEvent.mScanResult)) {

            final String correctExpressId = AndroidTools.getCorrectExpressId(pEvent.mScanResult);
            DialogUtil.showDialog(PackageUserInfoEditActivity.this, "扫码中有非法字符，非法字符已被自动过滤，请确认快递单号是否为：\r\n\r\n" + correctExpressId,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // setText fires the bill watcher, which sets mBillModified and clears
                            // the package fields, so the following lines and queryPackageInfo then
                            // mark this bill as queried.
                            mBillTxt.setText(correctExpressId);
                            mLastQueryBill = correctExpressId;
                            mBillModified = false;
                            queryPackageInfo();
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
        } else {

            mBillTxt.setText(pEvent.mScanResult);
            mLastQueryBill = pEvent.mScanResult;
            mBillModified = false;
            queryPackageInfo();
        }
    }

    public void onEvent(SelectExpressActivity.SelectExpressEvent pEvent) {

        // The picker is opened from onClick only while mPackageInfo is set; the chosen id is
        // written into it and later read by getExpressId.
        mPackageInfo.expressId = pEvent.mExpress.expressId;
        mExpressTxt.setText(pEvent.mExpress.expressName);
    }

    public void onEvent(PackageSelectAreaActivity.SelectAreaEvent pEvent) {

        mPackageInfo.partitionId = pEvent.mArea.partitionId;
        mDistrictTxt.setText(pEvent.mArea.areaName);
    }

    public void onEvent(PhoneSearchInputActivity.SelectPhoneCandidateEvent pEvent) {

        // A bare number sets only the phone, while a chosen candidate also fills the room; either
        // way the phone watcher re-checks save.
        if (pEvent.hasPhoneNumberOnly()) {

            mMobileTxt.setText(pEvent.mPhoneNumber);
        } else {

            mMobileTxt.setText(pEvent.mPhoneCandidateObject.phone);
            mRoomNOTxt.setText(pEvent.mPhoneCandidateObject.roomNumber);
        }
    }

    public void onEvent(BillSearchInputActivity.SelectBillCandidateEvent pEvent) {

        if (pEvent.hasBillNumberOnly()) {

            mBillTxt.setText(pEvent.mBillNumber);
        } else {

            mBillTxt.setText(pEvent.mBillCandidateObject.bill);
        }
        // Unlike the keyboard-hide path, a bill picked here is always queried, even if it equals
        // the last one.
        queryPackageInfo();
    }
}
