/*
 * Signs for a package in one of three modes: normal, where a bill number is looked up and checked
 * out online; offline, where a saved TaskPackageCheckout is reopened and resubmitted; and self
 * pickup, where a given PackageListItem prefills the form and its first pickup image is
 * downloaded. Any edit to the bill text clears the looked-up data and disables checkout until
 * PackageCheckoutPresenter answers a query through onQueryPackageInfo. The presenter reads the
 * form back through getCheckoutParam or getBillCheckoutParam and reports through the success and
 * error callbacks. Scan results, bill and phone candidate picks and soft-input hides arrive as
 * EventBus events and feed new queries. Photos come from the camera or a download, and form data
 * survives configuration changes through DataHolder and the saved instance state.
 */
package com.velmetia.site.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.BaseImageAdapter;
import com.velmetia.site.activity.adapter.CaptureImageAdapter;
import com.velmetia.site.activity.iview.IFileDownloadView;
import com.velmetia.site.activity.iview.IPackageCheckoutView;
import com.velmetia.site.activity.iview.IPackageReCheckoutView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ImageItem;
import com.velmetia.site.entity.PackageListItem;
import com.velmetia.site.entity.PackageSignType;
import com.velmetia.site.entity.UserInfo;
import com.velmetia.site.entity.event.SelfPickupDataUpdateEvent;
import com.velmetia.site.entity.task.TaskManager;
import com.velmetia.site.entity.task.impl.TaskPackageCheckout;
import com.velmetia.site.model.IPackageCheckoutModel;
import com.velmetia.site.presenter.FileDownloadPresenter;
import com.velmetia.site.presenter.ImageSelectPresenter;
import com.velmetia.site.presenter.PackageCheckoutPresenter;
import com.velmetia.site.util.AndroidTools;
import com.velmetia.site.util.DateUtil;
import com.velmetia.site.util.PictureUtil;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.DialogUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.zbar.lib.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class PackageCheckoutActivity extends BaseActivity implements
		View.OnClickListener, BaseImageAdapter.AddImageLisenter, IPackageCheckoutView, IPackageReCheckoutView, IFileDownloadView {

    /**
     * Mode is read from PARAM_CHECKOUT_MODE and defaults to normal; every branch in init, the bill
     * watcher and the event handlers tests it.
     */
    public static final int CHECKOUT_MODE_NORMAL = 1;
    public static final int CHECKOUT_MODE_OFFLINE = 2;
    public static final int CHECKOUT_MODE_SELF_PICKUP = 3;
    int mCheckoutMode = CHECKOUT_MODE_NORMAL;

    /**
     * Passed to the image viewer; a result under this code carries the path of the image to delete
     * in the "FILE" extra.
     */
    public final static int REQUEST_CODE_DELETE_IMAGE = 1;
    public final static String PARAM_PACKAGE_ITEM = "PACKAGE_RECEIVE_ITEM";
    public final static String PARAM_FOR_BILL = "FOR_BILL";
    public final static String PARAM_OFFLINE_TASK = "OFFLINE_TASK";
    public static final String PARAM_CHECKOUT_MODE = "CHECKOUT_MODE";

    /**
     * Only the bill and the phone text are written to the saved instance state under these keys.
     */
    private final static String SAVE_STATE_BILL = "BILL";
    private final static String SAVE_STATE_PHONE = "PHONE";

    @Bind(R.id.pkg_checkout_imgGridView)
    GridView mImgGridView;
    @Bind(R.id.pkg_checkout_checkoutBtn)
    View mCheckoutBtn;
    @Bind(R.id.pkg_checkout_offlineCheckoutBtn)
    Button mOfflineCheckoutBtn;
    @Bind(R.id.pkg_checkout_copyUserInfoBtn)
    View mCopyUserInfoBtn;
    @Bind(R.id.pkg_checkout_scanBtn)
    View mScanBtn;
    @Bind(R.id.pkg_checkout_packageOrderTxt)
    TextView mPackageOrderTxt;
    @Bind(R.id.pkg_checkout_memberTypeTxt)
    TextView mMemberTypeTxt;
    @Bind(R.id.pkg_checkout_receiverPhoneTxt)
    TextView mReceiverPhoneTxt;
    @Bind(R.id.pkg_checkout_roomNumberTxt)
    EditText mRoomNumberTxt;
    @Bind(R.id.pkg_checkout_checkinDateTxt)
    TextView mCheckinDateTet;
    @Bind(R.id.pkg_checkout_remainingDayTxt)
    TextView mRemainDayTxt;
    @Bind(R.id.pkg_checkout_remarksTxt)
    EditText mRemarksTxt;
    @Bind(R.id.pkg_checkout_signTypeRadioGroup)
    RadioGroup mSignTypeRadioGroup;

    ImageSelectPresenter imageSelectPresenter;
    BaseImageAdapter mImageAdapter;
    PackageCheckoutPresenter mPkgCheckoutPresenter;
    FileDownloadPresenter mFileDownloadPresenter;
    /**
     * Set only when the intent carries PARAM_OFFLINE_TASK; offline mode reads it in init without a
     * null check.
     */
    TaskPackageCheckout mOfflineTask;
    /**
     * Result of the last successful query, or null after cleanPackageInfo; getCheckoutParam
     * dereferences it, and the checkout button is enabled only in onQueryPackageInfo.
     */
    PackageListItem mPackageInfo;
    UserInfo mCacheUserInfo;
    PackageListItem mOrigPackageItem;
    String mSpecificBill;
    /**
     * Fixed by the first getCheckoutDate call, or parsed from the offline task, and reset to null
     * by cleanPackageInfo.
     */
    Date mCheckoutDate;

    /**
     * Runs on every bill change, including setText calls from code, so filling the bill
     * programmatically also clears the looked-up fields.
     */
    TextWatcher mBillTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
            // In offline mode the fields restored from the task must survive the bill being set in
            // init, so only the other modes clear them.
            if (CHECKOUT_MODE_OFFLINE != mCheckoutMode) {
                cleanPackageInfo();
            }
            mCheckoutBtn.setEnabled(false);
            // Checkout stays disabled and the presenter is marked stale until a new query for the
            // edited bill succeeds.
            mPkgCheckoutPresenter.setQueryBillModified(true);
        }
    };

    @Override
    public void createActivityView(Bundle pSavedInstanceState) {
        setContentView(R.layout.activity_package_checkout);

        // The extras are read before init because init branches on the mode and on the offline
        // task.
        mCheckoutMode = getIntent().getIntExtra(PARAM_CHECKOUT_MODE, CHECKOUT_MODE_NORMAL);
        mOfflineTask = (TaskPackageCheckout) getIntent().getSerializableExtra(PARAM_OFFLINE_TASK);
        mOrigPackageItem = (PackageListItem) getIntent().getSerializableExtra(PARAM_PACKAGE_ITEM);
        mSpecificBill = getIntent().getStringExtra(PARAM_FOR_BILL);

        init();

        // Registered after init, because the event handlers use the bound views and the presenter
        // created there.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result that was not cancelled becomes a new image; anything else is checked for
        // a delete request from the image viewer.
        if (requestCode == ImageSelectPresenter.CAMERA_WITH_DATA && resultCode != RESULT_CANCELED) {
            showAddImage(requestCode, data);
        } else {
            switch (requestCode) {
                case REQUEST_CODE_DELETE_IMAGE:
                    String path = null;
                    // The viewer can close without a result intent, so the path is only read when
                    // data is present.
                    if (data != null) {
                        path = data.getStringExtra("FILE");
                    }
                    if (!StringUtils.isBlank(path)) {
                        removeImage(path);
                    }
                    break;
            }
        }

    }

    private void initToolbar() {
        // The title and the right-hand list link depend on the mode; only normal mode gets the
        // link to PackageReCheckoutListActivity.
        setToolBarTitle(CHECKOUT_MODE_SELF_PICKUP == mCheckoutMode ? "自提" : "签收");

        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                List<Object> list = new ArrayList<>();
                list.add(arg0);
                // Each click is first passed to MobileDispatcher.monitorListener together with
                // this listener's name, then handled.
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PackageCheckoutActivity$1",
                        "onClick", "onClick(Landroid/view/View;)V");
                onBackPressed();
            }
        });

        if (CHECKOUT_MODE_NORMAL == mCheckoutMode) {
            setRightTv("签收列表");
            setRightTvClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    List<Object> list = new ArrayList<>();
                    list.add(arg0);
                    MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PackageCheckoutActivity$2",
                            "onClick", "onClick(Landroid/view/View;)V");
                    startActivity(new Intent(PackageCheckoutActivity.this, PackageReCheckoutListActivity.class));
                }
            });
        }
    }

    /**
     * Binds the views first so later steps can use them, then restores retained state, applies the
     * mode, and applies the fixed bill last so it overrides the bill set by the mode branch.
     */
    private void init() {
        ButterKnife.bind(this);

        initToolbar();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // These three listeners are attached here because the binder wires only the bill field,
        // the phone field and the copy button.
        mScanBtn.setOnClickListener(this);

        mCheckoutBtn.setOnClickListener(this);
        mOfflineCheckoutBtn.setOnClickListener(this);
        mPackageOrderTxt.addTextChangedListener(mBillTextWatcher);
        mPkgCheckoutPresenter = new PackageCheckoutPresenter(this, this, this);
        mFileDownloadPresenter = new FileDownloadPresenter(this);
        mImageAdapter = new CaptureImageAdapter(this, 1);

        mImageAdapter.setLisenter(this);
        mImgGridView.setAdapter(mImageAdapter);
        // After a configuration change the previous instance's DataHolder is returned here, and
        // its image presenter is reattached to this new activity through init(this).
        Object lData = getLastCustomNonConfigurationInstance();
        if (lData != null) {
            DataHolder dataHolder = (DataHolder) lData;
            this.mPackageInfo = dataHolder.packageInfo;
            this.imageSelectPresenter = dataHolder.imageSelectPresenter;
            this.imageSelectPresenter.init(this);
            ArrayList<ImageItem> imageItems = dataHolder.imageItems;
            if (imageItems != null && imageItems.size() > 0) {
                for (ImageItem imageItem : imageItems) {
                    // The new adapter has its own camera slot, and the viewer must answer this screen.
                    if (!StringUtils.isBlank(imageItem.getUrl())) {
                        imageItem.setOnClickListener(new ImageViewActivity.ImageViewClick(this,
                                new File(imageItem.getFilePath()), REQUEST_CODE_DELETE_IMAGE));
                        this.mImageAdapter.appendTopEntity(imageItem);
                    }
                }
            }
        }
        // Nothing was retained, so a fresh presenter is made for the camera flow.
        if (this.imageSelectPresenter == null) {
            this.imageSelectPresenter = new ImageSelectPresenter(this);
        }

        if (CHECKOUT_MODE_OFFLINE == mCheckoutMode) {
            // restore the fields from the offline task
            mCheckoutDate = DateUtil.parseLongDate(mOfflineTask.mCheckoutDate);
            String billNo = mOfflineTask.getBill();
            String offlineImagePath = mOfflineTask.getImageFilePath();
            mPackageOrderTxt.setText(billNo);
            mReceiverPhoneTxt.setText(StringUtils.isBlank(mOfflineTask.getReceiverPhone()) ? "" : mOfflineTask.getReceiverPhone());
            mRoomNumberTxt.setText(StringUtils.isBlank(mOfflineTask.getRoomNumber()) ? "" : mOfflineTask.getRoomNumber());
            mRemarksTxt.setText(StringUtils.isBlank(mOfflineTask.getRemarks()) ? "" : mOfflineTask.getRemarks());
            // Only the OTHER sign type selects the other-signer button; any other stored value
            // falls back to self.
            mSignTypeRadioGroup.check(PackageSignType.getByValue(mOfflineTask.getSignType()) == PackageSignType.OTHER ? R.id.pkg_checkout_otherSignBtn
                    : R.id.pkg_checkout_selfSignBtn);

            if (!StringUtils.isBlank(offlineImagePath)) {
                ImageItem imageItem = new ImageItem("file://"
                        + offlineImagePath, null);
                imageItem.setFilePath(offlineImagePath);
                ImageViewActivity.ImageViewClick onClickListener = new ImageViewActivity.ImageViewClick(this,
                        new File(offlineImagePath), REQUEST_CODE_DELETE_IMAGE);
                imageItem.setOnClickListener(onClickListener);
                mImageAdapter.appendTopEntity(imageItem);
            }
        } else if (CHECKOUT_MODE_SELF_PICKUP == mCheckoutMode) {
            // for self pickup
            mPackageOrderTxt.setEnabled(false);
            mScanBtn.setVisibility(View.GONE);
            mOfflineCheckoutBtn.setText("确定");
            initByPackageItem(mOrigPackageItem);
        } else if (CHECKOUT_MODE_NORMAL == mCheckoutMode) {
            // normal mode
            this.mCacheUserInfo = AppSetting.getInstance()
                    .getCachePackageReceiver();
            this.mCopyUserInfoBtn.setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isBlank(mSpecificBill)) {
            mPackageOrderTxt.setText(mSpecificBill);
            mPackageOrderTxt.setEnabled(false);
            mReceiverPhoneTxt.requestFocus();
            mScanBtn.setVisibility(View.GONE);
            mCopyUserInfoBtn.setVisibility(View.GONE);
            // An offline task already holds its own data, so the fixed bill is queried only when
            // the screen was not opened from one.
            if (null == mOfflineTask) {
                // query the given bill when not opened from an offline task
                mPkgCheckoutPresenter.query();
            }
        }
    }

    private void initByPackageItem(PackageListItem pPackageItem) {
        // The bill is set first because the watcher then clears phone, room, remarks and sign
        // type; the lines after it refill them from the item.
        mPackageOrderTxt.setText(pPackageItem.bill);
        mReceiverPhoneTxt.setText(pPackageItem.receiverPhone);
        mRoomNumberTxt.setText(pPackageItem.roomNumber);
        mRemarksTxt.setText(pPackageItem.remark);
        mSignTypeRadioGroup.check(PackageSignType.getByValue(pPackageItem.signType) == PackageSignType.OTHER ? R.id.pkg_checkout_otherSignBtn
                : R.id.pkg_checkout_selfSignBtn);

        // download the first self pickup image from remote
        String checkoutImgUrl = pPackageItem.selfTakeImgUrl;
        if (!StringUtils.isBlank(checkoutImgUrl)) {
            // Only the first entry of the comma-separated list is downloaded, for example
            // "a.jpg,b.jpg" gives "a.jpg"; onFileDownloaded then adds it to the grid.
            checkoutImgUrl = checkoutImgUrl.split(",")[0];
            // A random UUID file name keeps each downloaded or captured image from overwriting
            // another in IMAGE_ROOT.
            String fileName = UUID.randomUUID().toString() + ".jpg";
            File file = new File(AppSetting.IMAGE_ROOT, fileName);
            mFileDownloadPresenter.downloadFile(checkoutImgUrl, file.getAbsolutePath());
        }
    }


    @Override
    @OnClick({R.id.pkg_checkout_packageOrderTxt, R.id.pkg_checkout_receiverPhoneTxt, R.id.pkg_checkout_copyUserInfoBtn})
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PackageCheckoutActivity", "onClick",
                "onClick(Landroid/view/View;)V");
        // Handles both the debounced views wired by the binder and the buttons wired in init; the
        // search and scan screens send their results back as EventBus events, not as activity
        // results.
        switch (v.getId()) {
            case R.id.pkg_checkout_packageOrderTxt:
                Intent billSearchIntent = new Intent(this, BillSearchInputActivity.class);
                billSearchIntent.putExtra("BILL", mPackageOrderTxt.getText().toString());
                startActivity(billSearchIntent);
                break;
            case R.id.pkg_checkout_scanBtn:
                startActivity(new Intent(this, CaptureActivity.class));
                break;
            case R.id.pkg_checkout_receiverPhoneTxt:
                Intent phoneSearchIntent = new Intent(this, PhoneSearchInputActivity.class);
                phoneSearchIntent.putExtra("PHONE", mReceiverPhoneTxt.getText().toString());
                startActivity(phoneSearchIntent);
                break;
            case R.id.pkg_checkout_checkoutBtn:
                // The presenter pulls its data back through getCheckoutParam, which needs a
                // queried package.
                mPkgCheckoutPresenter.checkoutPackage();
                break;
            case R.id.pkg_checkout_copyUserInfoBtn:
                if (this.mCacheUserInfo != null) {
                    mReceiverPhoneTxt.setText("" + mCacheUserInfo.userPhone);
                    mRoomNumberTxt.setText("" + mCacheUserInfo.userRoom);
                    mRemarksTxt.setText("" + mCacheUserInfo.remarks);
                }
                break;

            // The same button confirms self pickup or files an offline checkout, depending on the
            // mode.
            case R.id.pkg_checkout_offlineCheckoutBtn:
                if (CHECKOUT_MODE_SELF_PICKUP == mCheckoutMode) {
                    mPkgCheckoutPresenter.selfPickupPackage();
                } else {
                    // Only when the presenter accepts the offline checkout are the receiver
                    // details cached for the copy button and the form cleared for the next
                    // package.
                    if (mPkgCheckoutPresenter.offlineCheckoutPackage(mOfflineTask)) {
                        UserInfo lCacheUserInfo = new UserInfo();
                        lCacheUserInfo.userPhone = mReceiverPhoneTxt.getText().toString();
                        lCacheUserInfo.userRoom = mRoomNumberTxt.getText().toString();
                        lCacheUserInfo.remarks = mRemarksTxt.getText().toString();
                        mCacheUserInfo = lCacheUserInfo;
                        AppSetting.getInstance().setCachePackageReceiver(lCacheUserInfo);
                        // Clearing the bill also runs the watcher, which disables checkout before
                        // the images and fields are reset.
                        mPackageOrderTxt.setText("");
                        mImageAdapter.clear();
                        cleanPackageInfo();
                        // With a fixed bill there is nothing left to enter, so the screen moves to
                        // the re-checkout list and closes.
                        if (!StringUtils.isBlank(mSpecificBill)) {
                            startActivity(new Intent(this, PackageReCheckoutListActivity.class));
                            finish();
                        }
                        if (CHECKOUT_MODE_OFFLINE == mCheckoutMode) {
                            finish();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Decodes the camera result, saves it under a new UUID file name and adds it to the front of
     * the grid with a viewer click that can send back a delete request.
     */
    private void showAddImage(int requestCode, Intent data) {
        Bitmap bitmap = null;
        if (requestCode == ImageSelectPresenter.CAMERA_WITH_DATA) {
            // An OutOfMemoryError while decoding a large photo ends the method with a toast,
            // before any file is written.
            try {
                bitmap = imageSelectPresenter.doCameraResult();
            } catch (OutOfMemoryError e) {
                // 图片太大，bitmap加载不了
                ToastOfJH.showToast(this, "图片太大，系统内存不足");
                return;
            }
        }

        String fileName = UUID.randomUUID().toString() + ".jpg";
        File file = new File(AppSetting.IMAGE_ROOT, fileName);

        PictureUtil.saveBitmapToFile(file, bitmap);

        ImageItem imageItem = new ImageItem("file://" + file.getPath(), bitmap);
        imageItem.setFilePath(file.getAbsolutePath());
        ImageViewActivity.ImageViewClick onClickListener = new ImageViewActivity.ImageViewClick(this, file,
                REQUEST_CODE_DELETE_IMAGE);
        imageItem.setOnClickListener(onClickListener);
        mImageAdapter.appendTopEntity(imageItem);
    }

    /**
     * Removes the grid entry first and then deletes the file at the same path.
     */
    private void removeImage(String pFilePath) {
        mImageAdapter.removeImageByPath(pFilePath);
        new File(pFilePath).delete();
        ToastOfJH.showToast(this, "删除照片成功");
    }

    @Override
    public void onAddImage() {
        imageSelectPresenter.startToCameraActivity();
    }

    /**
     * The first call fixes the time, and later calls return the same string until cleanPackageInfo
     * resets it, so repeated submits for one package share one timestamp.
     */
    private String getCheckoutDate() {
        if (null == mCheckoutDate) {
            mCheckoutDate = new Date();
        }
        return DateUtil.toLongDateString(mCheckoutDate);
    }

    @Override
    public IPackageCheckoutModel.PkgCheckoutParam getCheckoutParam() {
        IPackageCheckoutModel.PkgCheckoutParam param = new IPackageCheckoutModel.PkgCheckoutParam();
        param.mPkgReceiveId = mPackageInfo.pkgReceiveId;
        param.mDays = mPackageInfo.days;
        param.mCheckoutDate = getCheckoutDate();

        // Only the first file in the grid is sent, so with two photos only the front one is
        // uploaded.
        List<String> fileList = mImageAdapter.getFileList();
        if (fileList != null && fileList.size() > 0) {
            param.mImageFilePath = fileList.get(0);
        }
        return param;
    }

    @Override
    public IPackageCheckoutModel.PkgBillCheckoutParam getBillCheckoutParam() {
        IPackageCheckoutModel.PkgBillCheckoutParam param = new IPackageCheckoutModel.PkgBillCheckoutParam();
        param.mBill = getBill();
        param.mReceiverPhone = mReceiverPhoneTxt.getText().toString();
        param.mRoomNumber = mRoomNumberTxt.getText().toString();
        param.mRemarks = mRemarksTxt.getText().toString();
        // The sign type is OTHER only when the other-signer button is checked; any other state,
        // including no selection, sends SELF.
        param.mSignType = (R.id.pkg_checkout_otherSignBtn == mSignTypeRadioGroup
                .getCheckedRadioButtonId()) ? PackageSignType.OTHER.getValue()
                : PackageSignType.SELF.getValue();
        param.mCheckoutDate = getCheckoutDate();

        List<String> fileList = mImageAdapter.getFileList();
        if (fileList != null && fileList.size() > 0) {
            param.mImageFilePath = fileList.get(0);
        }

        if (mPackageInfo != null) {
            param.mExpressName = mPackageInfo.expressName;
        }

        return param;
    }

    @Override
    public void onCheckoutSuccess() {
        ToastOfJH.showToast(this, "签收成功！");
        mCheckoutBtn.setEnabled(false);
        mImageAdapter.clear();
        cleanPackageInfo();
        mPackageOrderTxt.setText("");

        if (CHECKOUT_MODE_OFFLINE == mCheckoutMode) {
            TaskManager.removeTask(mOfflineTask);
            EventBus.getDefault().post(new PackageReCheckoutListActivity.PackageReCheckoutListRefreshEvent());
            finish();
        }
    }

    @Override
    public void onCheckoutError(DabaiError pError) {
        DialogUtil.showDialog(this, pError.message);
    }

    @Override
    public String getBill() {
        return mPackageOrderTxt.getText().toString().trim();
    }

    @Override
    public void onQueryPackageInfo(PackageListItem pPackageInfo) {
        // A result is dropped when the bill was cleared meanwhile or no package came back, so
        // stale answers do not refill an empty form.
        if (StringUtils.isBlank(getBill()) || pPackageInfo == null) {
            return;
        }
        mCheckoutBtn.setEnabled(true);
        mPackageInfo = pPackageInfo;
        mReceiverPhoneTxt.setText(String.valueOf(mPackageInfo.receiverPhone));
        String memberType = mPackageInfo.memberType == null ? "" : String.valueOf(mPackageInfo.memberType);
        mMemberTypeTxt.setText(StringUtils.isBlank(memberType) ? "" : memberType);
        mCheckinDateTet.setText(String.valueOf(mPackageInfo.storeTime));
        mRemainDayTxt.setText(String.valueOf(mPackageInfo.days) + "天");
        mRoomNumberTxt.setText(StringUtils.isBlank(mPackageInfo.roomNumber) ? "" : mPackageInfo.roomNumber);
        // Compares the OTHER value with the package's sign type, so a missing or unknown value
        // selects self.
        mSignTypeRadioGroup.check(PackageSignType.OTHER.getValue().equals(
                mPackageInfo.signType) ? R.id.pkg_checkout_otherSignBtn
                : R.id.pkg_checkout_selfSignBtn);
    }

    @Override
    public void onQueryPackageInfoError(DabaiError pError) {
        // The old package data is cleared before the dialog, so checkout stays unavailable after a
        // failed lookup.
        cleanPackageInfo();
        String message = pError.message;
        DialogUtil.showDialog(this, message);
    }

    /**
     * Leaves the bill text and the images alone; resetting the date makes the next checkout take a
     * new time, and the sign type goes back to self.
     */
    private void cleanPackageInfo() {
        mPackageInfo = null;
        mCheckoutDate = null;
        mReceiverPhoneTxt.setText("");
        mMemberTypeTxt.setText("");
        mCheckinDateTet.setText("");
        mRemainDayTxt.setText("");
        mRoomNumberTxt.setText("");
        mRemarksTxt.setText("");
        mSignTypeRadioGroup.check(R.id.pkg_checkout_selfSignBtn);

    }

    /**
     * Used by the bill candidate handler, so a picked bill is not queried in offline mode.
     */
    private void query() {
        // offline mode does not query
        if (CHECKOUT_MODE_OFFLINE != mCheckoutMode) {
            mPkgCheckoutPresenter.query();
        }
    }

    /**
     * A scan with characters that are not valid in an express id is filtered first, and the bill
     * is only set and queried after the user confirms the filtered id; cancelling keeps the old
     * bill.
     */
    public void onEvent(CaptureActivity.ScanResultEvent pEvent) {
        if (!AndroidTools.isCorrectExpressId(pEvent.mScanResult)) {
            final String correctExpressId = AndroidTools.getCorrectExpressId(pEvent.mScanResult);
            DialogUtil.showDialog(this, "扫码中有非法字符，非法字符已被自动过滤，请确认快递单号是否为：\r\n\r\n" + correctExpressId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mPackageOrderTxt.setText(correctExpressId);
                    mPkgCheckoutPresenter.query();
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        } else {
            mPackageOrderTxt.setText(pEvent.mScanResult);
            // Calls the presenter directly rather than query(), so a scan starts a query in every
            // mode.
            mPkgCheckoutPresenter.query();
        }
    }

    /**
     * Hiding the soft keyboard starts a query only in normal mode.
     */
    public void onEvent(OnHideSoftInputEvent pEvent) {
        if (CHECKOUT_MODE_OFFLINE == mCheckoutMode || CHECKOUT_MODE_SELF_PICKUP == mCheckoutMode) {
            // no query in offline and self pickup modes
        } else {
            mPkgCheckoutPresenter.query();
        }
    }

    /* bill candidate select event */
    public void onEvent(BillSearchInputActivity.SelectBillCandidateEvent pEvent) {
        // The event holds either a bare bill number or a candidate object whose bill is used.
        if (pEvent.hasBillNumberOnly()) {
            mPackageOrderTxt.setText(pEvent.mBillNumber);
        } else {
            mPackageOrderTxt.setText(pEvent.mBillCandidateObject.bill);
        }
        query();
    }

    /* phone candidate select event */
    public void onEvent(PhoneSearchInputActivity.SelectPhoneCandidateEvent pEvent) {
        // A bare phone number sets only the phone; a candidate object also fills the room number.
        if (pEvent.hasPhoneNumberOnly()) {
            mReceiverPhoneTxt.setText(pEvent.mPhoneNumber);
        } else {
            mReceiverPhoneTxt.setText(pEvent.mPhoneCandidateObject.phone);
            mRoomNumberTxt.setText(pEvent.mPhoneCandidateObject.roomNumber);
        }
    }

    @Override
    public void onReCheckoutSuccess(String pBill) {
        ToastOfJH.showToast(this, "上传成功");
        mPackageOrderTxt.setText("");
        cleanPackageInfo();

        if (CHECKOUT_MODE_SELF_PICKUP == mCheckoutMode) {
            EventBus.getDefault().post(new SelfPickupDataUpdateEvent());
            finish();
        }
    }

    @Override
    public void onReCheckoutError(String pBill, DabaiError pError) {
        ToastOfJH.showToast(this, pError.message);
    }

    @Override
    public void onFileDownloaded(String pUrl, String pStorePath) {
        ImageItem imageItem = new ImageItem();
        imageItem.setFilePath(pStorePath);
        ImageViewActivity.ImageViewClick onClickListener = new ImageViewActivity.ImageViewClick(this, new File(pStorePath),
                REQUEST_CODE_DELETE_IMAGE);
        imageItem.setOnClickListener(onClickListener);
        mImageAdapter.appendTopEntity(imageItem);
    }

    @Override
    public void onFileDownloadFail(String pUrl, DabaiError pError) {
        ToastOfJH.showToast(this, "下载签收图片出错");
    }

    /**
     * Carries the objects that the saved instance state cannot hold from
     * onRetainCustomNonConfigurationInstance to the next instance's init.
     */
    public class DataHolder {
        PackageListItem packageInfo;
        ImageSelectPresenter imageSelectPresenter;
        ArrayList<ImageItem> imageItems;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        DataHolder dataHolder = new DataHolder();
        dataHolder.packageInfo = this.mPackageInfo;
        dataHolder.imageSelectPresenter = this.imageSelectPresenter;
        dataHolder.imageItems = this.mImageAdapter.getImageItems();
        return dataHolder;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVE_STATE_BILL, mPackageOrderTxt.getText().toString());
        outState.putString(SAVE_STATE_PHONE, mReceiverPhoneTxt.getText().toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The watcher is removed before the views restore their text, so restoring does not clear
        // the package data or disable checkout; it is added again at the end.
        mPackageOrderTxt.removeTextChangedListener(mBillTextWatcher);
        super.onRestoreInstanceState(savedInstanceState);
        // Marks the restored bill as unchanged, so the presenter treats it as already queried.
        mPkgCheckoutPresenter.setQueryBillModified(false);
        mPackageOrderTxt.setText(savedInstanceState.getString(SAVE_STATE_BILL));
        mReceiverPhoneTxt.setText(savedInstanceState.getString(SAVE_STATE_PHONE));
        mPackageOrderTxt.addTextChangedListener(mBillTextWatcher);
    }
}
